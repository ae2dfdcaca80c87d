/*
 * Wires one logging provider into LogCategory and hands the same event tracker to each tracking
 * singleton, so feedback, exceptions, exports, problem reports, settings and track management all
 * report through that single instance once initialize has run.
 */
package app.util.ui

import logging.LogCategory
import logging.Logger
import app.tracking.EventTracker
import app.tracking.ExceptionTracker
import app.tracking.ExportTracker
import app.tracking.FeedbackTracker
import app.tracking.ProblemReportTracker
import app.tracking.SettingsTracker
import app.tracking.TrackManagementTracker

object AnalyticsInitializer {
  fun initialize(loggingProvider: Logger, eventTracker: EventTracker) {
    LogCategory.setLoggingProvider(loggingProvider)
    FeedbackTracker.setTracker(eventTracker)
    ExceptionTracker.setTracker(eventTracker)
    ExportTracker.setTracker(eventTracker)
    ProblemReportTracker.setTracker(eventTracker)
    SettingsTracker.setTracker(eventTracker)
    TrackManagementTracker.setTracker(eventTracker)
  }
}
