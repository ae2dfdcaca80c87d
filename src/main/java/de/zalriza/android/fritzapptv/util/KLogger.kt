package de.zalriza.android.fritzapptv.util

/**
 * The app's logger, one instance for all (see [logger]); callers call nothing else on it yet.
 */
class KLogger private constructor() {

    companion object {
        private val instance = KLogger()

        @JvmStatic
        fun getInstance(): KLogger = instance
    }
}
