/*
 * Holds an EventTracker set through setTracker; this object sends no events itself.
 */
package app.tracking

object ExportTracker {

    private var tracker: EventTracker? = null

    fun setTracker(tracker: EventTracker) {
        this.tracker = tracker
    }

}
