package de.zalriza.android.fritzapptv.hls

import de.zalriza.android.fritzapptv.model.HlsChannel
import t3.MediaItem
import t3.MediaMetadata

/**
 * The channel's name goes into the metadata and its uri into the item.
 */
fun HlsChannel.toMediaItem(): MediaItem {
    val metadata = MediaMetadata.Builder()
        .Z(name)
        .build()
    val mediaItem = MediaItem.Builder()
        .h(uri)
        .setMediaMetadata(metadata)
        .build()
    return mediaItem
}
