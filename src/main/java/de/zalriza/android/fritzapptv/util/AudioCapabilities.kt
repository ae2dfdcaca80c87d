/*
 * Wraps AudioManager and MediaCodecList to report output buffer size and sample rate, music-stream
 * volume, the channel layout to mix to, and whether an AC3 decoder exists. Device properties and
 * the AC3 check each run once, lazily on first access, and are then cached. Volume and output
 * channels are read fresh on every call. A shared instance sits in the companion object.
 */
package de.zalriza.android.fritzapptv.util

import android.content.Context
import android.media.AudioManager
import android.media.MediaCodecList
import android.media.MediaFormat
import de.zalriza.android.fritzapptv.JLog
import systemservices.audioManager

/**
 * This classes implements an wrapper for the Android AudioManager
 * to access the hardware.
 */

class AudioCapabilities(context: Context) {

    /**
     * Holds the device-reported output frames per buffer and sample rate; both stay 0 until load
     * is called.
     */
    class OptimalAudioParameters {

        var framesPerBuffer: Int = 0
            private set

        var sampleRate: Int = 0
            private set

        fun load(audioManager: AudioManager) {

            // Frame count and sample rate reported by the device, 0 if not parseable

            var value = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER)
            // A missing or non-numeric property falls back to 0, so callers must treat 0 as
            // unknown.
            framesPerBuffer = value.toIntOrNull() ?: 0
            value = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)
            sampleRate = value.toIntOrNull() ?: 0
        }

        override fun toString(): String {
            return "OptimalAudioParameters [framesPerBuffer=${framesPerBuffer}, sampleRate=${sampleRate}]"
        }
    }

    private val context = context.applicationContext
    private val optimalParameters by lazy { loadOptimalParameters() }
    private val hasAc3Decoder by lazy { queryAc3Support() }

    val optimalParametersValue: OptimalAudioParameters
        get() {
            return optimalParameters
        }

    private fun loadOptimalParameters(): OptimalAudioParameters {
        val value = OptimalAudioParameters()
        value.load(audioManager)
        JLog.d(OptimalAudioParameters::class.java, value.toString())
        return value
    }

    /**
     * 0.0 ... 1.0
     */
    fun getVolume(): Float {
        val audioManager = audioManager
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Ratio of current to maximum music volume, e.g. 7 of 15 gives about 0.47.
        return volume / maxVolume.toFloat()
    }

    /**
     * 0.0 ... 1.0
     */
    fun setVolume(volume: Float) {
        val audioManager = audioManager
        val newVolume =
            (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat() * volume).toInt()
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0)
    }

    /**
     * Channel count and FFmpeg layout mask the decoder mixes to: the widest attached output, at
     * least stereo.
     */
    class OutputFormat(val maxChannels: Int, val supportedLayout: Int)

    val outputFormat: OutputFormat
        get() {
            // Takes the highest channel count any output device reports; if no device reports one,
            // it falls back to 2.
            val channels = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
                .flatMap { it.channelCounts.toList() }.maxOrNull() ?: 2
            // Counts between tiers round down, so 7 channels yields the 6-channel format and 4
            // yields stereo.
            return when {
                channels >= 8 -> OutputFormat(8, 0x63F)
                channels >= 6 -> OutputFormat(6, 0x60F)
                else -> OutputFormat(2, 0x3)
            }
        }

    fun isAc3Supported(): Boolean {
        return hasAc3Decoder
    }

    private val audioManager
        get() = context.audioManager

    private fun queryAc3Support(): Boolean {
        return supportsMimeType(MediaFormat.MIMETYPE_AUDIO_AC3)
    }

    private fun supportsMimeType(type: String): Boolean {
        // Flag 0 lists the regular codecs; encoders are dropped so only decoding support counts,
        // and the first case-insensitive MIME match ends the search.
        val codecs = MediaCodecList(0).codecInfos.filter { !it.isEncoder }
        for (codec in codecs) {
            val supports = codec.supportedTypes.firstOrNull { it.equals(type, ignoreCase = true) }
            if (supports != null) {
                JLog.i(AudioCapabilities::class.java, "Found codec ${codec.name} for the type ${type}")
                return true
            }
        }

        return false
    }

    companion object {

        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var instance: AudioCapabilities
    }
}
