/*
 * Turns an HlsChannel into a Media3 MediaItem whose URI is the channel's uri and whose metadata
 * title is the channel name.
 */
package de.zalriza.android.fritzapptv.hls

import de.zalriza.android.fritzapptv.model.HlsChannel
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata

fun HlsChannel.toMediaItem(): MediaItem {
    val metadata = MediaMetadata.Builder()
        .setTitle(name)
        .build()
    val mediaItem = MediaItem.Builder()
        .setUri(uri)
        .setMediaMetadata(metadata)
        .build()
    return mediaItem
}
