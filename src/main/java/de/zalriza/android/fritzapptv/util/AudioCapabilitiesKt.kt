/*
 * Exposes the shared AudioCapabilities instance as a top-level property and function.
 */
package de.zalriza.android.fritzapptv.util

@get:JvmName("audioCapabilitiesValue")
val audioCapabilities: AudioCapabilities
    get() {
        return AudioCapabilities.instance
    }

fun getAudioCapabilities(): AudioCapabilities = AudioCapabilities.instance
