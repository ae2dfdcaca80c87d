/*
 * Mirrors a Media3 Player into Compose state. Each field is seeded from the player's current
 * values at construction, and a listener registered in init copies later callbacks into the
 * matching state, so composables that read the getters recompose on change. The video size is kept
 * packed into a Long by toPackedSize. The listener stays attached until removeListener is called,
 * so callers should call it once the holder is no longer needed, or the player keeps updating it.
 */
package de.zalriza.android.fritzapptv.hls

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize

import de.zalriza.android.fritzapptv.JLog

/**
 * Simple wrapper to delegate state reading and listening
 */
class PlayerStateHolder(
    val player: Player
): PlayerState {
    /**
     * Each callback only forwards its value to a private setter; the reason arguments of
     * play-when-ready and media item changes are dropped.
     */
    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            this@PlayerStateHolder.setPlaybackState(playbackState)
        }

        override fun onTracksChanged(tracks: Tracks) {
            this@PlayerStateHolder.setTracks(tracks)
        }

        // Only real sizes are logged, but the packed value is always stored, so a 0 x 0 reset
        // still reaches the state as 0.
        override fun onVideoSizeChanged(videoSize: VideoSize) {
            if (videoSize.hasVideoSize()) {
                JLog.i(javaClass, videoSize.toDebugString())
            }
            this@PlayerStateHolder.setVideoSize(videoSize.toPackedSize())
        }

        override fun onIsLoadingChanged(isLoading: Boolean) {
            this@PlayerStateHolder.setLoading(isLoading)
        }

        override fun onPlayerError(error: PlaybackException) {
            this@PlayerStateHolder.setPlayerError(error)
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            this@PlayerStateHolder.setPlayWhenReady(playWhenReady)
        }

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            this@PlayerStateHolder.setMediaItem(mediaItem)
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
            this@PlayerStateHolder.setRepeatMode(repeatMode)
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            this@PlayerStateHolder.setPlaying(isPlaying)
        }
    }

    private fun setMediaItem(it: MediaItem?) {
        mediaItem.value = it
    }

    private fun setLoading(it: Boolean) {
        isLoading.value = it
    }

    private fun setPlayWhenReady(it: Boolean) {
        playWhenReady.value = it
    }

    private fun setPlaybackState(it: Int) {
        playbackState.intValue = it
    }

    private fun setPlayerError(it: PlaybackException?) {
        playerError.value = it
    }

    private fun setPlaying(it: Boolean) {
        playing.value = it
    }

    private fun setRepeatMode(it: Int) {
        repeatMode.intValue = it
    }

    private fun setTracks(it: Tracks) {
        tracks.value = it
    }

    private fun setVideoSize(it: Long) {
        videoSize.value = it
    }

    private val mediaItem = mutableStateOf(player.currentMediaItem)
    private val isLoading = mutableStateOf(player.isLoading)
    private val playbackState = mutableIntStateOf(player.playbackState)
    private val playWhenReady = mutableStateOf(player.playWhenReady)
    private val playing = mutableStateOf(player.isPlaying)
    private val repeatMode = mutableIntStateOf(player.repeatMode)

    private val playerError = mutableStateOf(player.playerError)
    private val tracks = mutableStateOf(player.currentTracks)
    private val videoSize = mutableStateOf(player.videoSize.toPackedSize())

    /**
     * Detaches the listener; the states keep their last values and stop changing.
     */
    override fun removeListener() {
        player.removeListener(listener)
    }

    /**
     * Kotlin runs initializers in textual order, so the listener is added only after every state
     * field above exists, and no callback can touch an uninitialized field.
     */
    init {
        player.addListener(listener)
    }

    override fun isPlaying(): Boolean {
        return playing.value
    }

    /**
     * Returns width in the upper and height in the lower 32 bits; 0 means both dimensions are
     * zero.
     */
    override fun getVideoSize2(): Long {
        return videoSize.value
    }

    /**
     * Compare against the Player.STATE_ constants; isBuffering in HlsExtensions reads this value.
     */
    override fun getPlaybackState(): Int {
        return playbackState.intValue
    }

    override fun getTracks(): Tracks {
        return tracks.value
    }

    override fun getMediaItem(): MediaItem? {
        return mediaItem.value
    }

}
