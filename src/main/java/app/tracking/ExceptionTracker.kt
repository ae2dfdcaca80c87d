/*
 * Forwards throwables to an injected EventTracker; recordException throws IllegalStateException
 * until setTracker has been called.
 */
package app.tracking

object ExceptionTracker {

    private var tracker: EventTracker? = null

    fun setTracker(tracker: EventTracker) {
        this.tracker = tracker
    }

    fun recordException(throwable: Throwable) {
        tracker?.recordException(throwable) ?: throw IllegalStateException("Call initialize() first!")
    }

}
