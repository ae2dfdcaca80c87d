package de.zalriza.android.fritzapptv.util

import app.tracking.EventTracker

object EventTrackerHolder {
    /**
     * Each call returns a new tracker, and tracker is looked up again for every event.
     */
    fun create(): EventTracker = object : EventTracker {

        override fun logEvent(eventName: String, vararg values: Pair<String, Any>) {
            tracker.logEventParams(eventName, *values)
        }

        override fun recordException(exception: Throwable) {
            tracker.recordException(exception)
        }
    }
}
