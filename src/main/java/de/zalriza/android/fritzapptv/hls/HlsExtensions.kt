/*
 * Media3 helpers for track selection, buffering and video size, and for wrapping a Player as a
 * Compose-backed PlayerState.
 */
package de.zalriza.android.fritzapptv.hls

import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize

val Tracks.audioActivated: Boolean get() = isTypeSelected(C.TRACK_TYPE_AUDIO)
val Tracks.subtitlesActivated: Boolean get() = isTypeSelected(C.TRACK_TYPE_TEXT)
val Tracks.subtitlesAvailable: Boolean get() = containsType(C.TRACK_TYPE_TEXT)
val PlayerState.isBuffering: Boolean get() = getPlaybackState() == Player.STATE_BUFFERING
/**
 * A size counts as present when either dimension is positive, so 0 x 0 means no video yet.
 */
fun VideoSize.hasVideoSize(): Boolean {
    return width > 0 || height > 0
}

fun Player.toPlayerState(): PlayerState {
    return PlayerStateHolder(this)
}

// Packs width into the upper and height into the lower 32 bits.
fun VideoSize.toPackedSize(): Long {
    // The mask stops a negative height from filling the upper bits; for example, 1920 x 1080 gives
    // (1920 shl 32) or 1080.
    return (width.toLong() shl 32) or (height.toLong() and 0x00000000ffffffffL)
}

fun VideoSize.toDebugString(): String {
    return "VideoSize ${this.width} * ${this.height}"
}
