package app.util.ui

import logging.LogCategory
import logging.Logger
import tracking.EventTracker
import tracking.EventTrackerHolder
import tracking.FeedbackTracker
import tracking.TrackerBindings
import tracking.TrackerProvider
import tracking.TrackingConfig
import tracking.TrackingRegistry

object AnalyticsInitializer {
  fun initialize(loggingProvider: Logger, eventTracker: EventTracker) {
    // The logging provider is installed before any tracker is registered.
    LogCategory.setLoggingProvider(loggingProvider)
    // Every holder receives the same eventTracker instance.
    FeedbackTracker.register(eventTracker)
    EventTrackerHolder.register(eventTracker)
    TrackingRegistry.register(eventTracker)
    TrackerBindings.register(eventTracker)
    TrackingConfig.register(eventTracker)
    TrackerProvider.register(eventTracker)
  }
}
