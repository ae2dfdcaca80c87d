package de.zalriza.android.fritzapptv.util

import tracking.EventTracker

object EventTrackerHolder {
    /**
     * Each call returns a new tracker, and getAnalytics() is looked up again for every event.
     */
    fun getTracker(): EventTracker = object : EventTracker {

        override fun logEvent(eventName: String, vararg values: Pair<String, Any?>) {
            getAnalytics().trackEvent(eventName, *values)
        }

        override fun logException(exception: Throwable) {
            getAnalytics().trackException(exception)
        }
    }
}
