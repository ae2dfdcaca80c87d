/*
 * The minimal contract the per-feature trackers use to send named events and exceptions.
 */
package app.tracking

interface EventTracker {

    fun logEvent(eventName: String, vararg values: Pair<String, Any>)

    fun recordException(exception: Throwable)

}
