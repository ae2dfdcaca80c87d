package de.zalriza.android.fritzapptv.util

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager

/**
 * True if an audio output of type bus is attached (as on TV devices and car units), the outputs
 * whose latency the user can compensate.
 */
fun hasBusAudioOutput(context: Context): Boolean {
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    return audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any { it.type == AudioDeviceInfo.TYPE_BUS }
}

fun Context.supportsAudioLatency(): Boolean = hasBusAudioOutput(this)
