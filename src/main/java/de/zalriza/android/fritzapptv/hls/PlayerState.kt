/*
 * Playback state as the UI reads it, plus removeListener to stop updates coming from the
 * underlying player.
 */
package de.zalriza.android.fritzapptv.hls

import androidx.media3.common.MediaItem
import androidx.media3.common.Tracks

interface PlayerState {
    fun removeListener()
    fun isPlaying(): Boolean
    fun getVideoSize2(): Long
    fun getPlaybackState(): Int
    fun getTracks(): Tracks
    fun getMediaItem(): MediaItem?

}
