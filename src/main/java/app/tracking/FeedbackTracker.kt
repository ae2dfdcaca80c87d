/*
 * Sends fixed, parameterless feedback events through an injected EventTracker. setTracker must be
 * called first, because each log method throws IllegalStateException while no tracker is set; the
 * last tracker set is the one used.
 */
package app.tracking

object FeedbackTracker {

    private var tracker: EventTracker? = null

    fun setTracker(tracker: EventTracker) {
        this.tracker = tracker
    }

    fun logFeedbackModeDefault() {
        // The elvis branch fires only when tracker is null, because logEvent returns Unit
        // otherwise.
        tracker?.logEvent("feedback_mode_default")
            ?: throw IllegalStateException("Call initialize() first!")
    }

    fun logFeedbackModeLegacy() {
        tracker?.logEvent("feedback_mode_legacy")
            ?: throw IllegalStateException("Call initialize() first!")
    }

    fun logFeedbackSendingSupportDataFailed() {
        tracker?.logEvent("feedback_sending_supportdata_failed")
            ?: throw IllegalStateException("Call initialize() first!")
    }

    fun logFeedbackSendingSupportData() {
        tracker?.logEvent("feedback_sending_supportdata")
            ?: throw IllegalStateException("Call initialize() first!")
    }
}
