/*
 * Logs shop and support opens from settings through an injected EventTracker, tagging each with
 * call_source settings and campaign none. setTracker must come first, or these calls throw
 * IllegalStateException.
 */
package app.tracking

object SettingsTracker {

    private var tracker: EventTracker? = null

    fun setTracker(tracker: EventTracker) {
        this.tracker = tracker
    }

    fun logOpenShop() {
        tracker?.logEvent(
            eventName = "open_shop",
            "call_source" to "settings",
            "campaign" to "none"
        ) ?: throw IllegalStateException("Call initialize() first!")
    }

    fun logOpenSupport() {
        tracker?.logEvent(
            eventName = "open_support",
            "call_source" to "settings",
            "campaign" to "none"
        ) ?: throw IllegalStateException("Call initialize() first!")
    }

}
