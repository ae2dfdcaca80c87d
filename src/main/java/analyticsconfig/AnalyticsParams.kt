package analyticsconfig

/**
 * The analytics service built from the app's context, its opt-out flag and a log sink.
 */
typealias AnalyticsParams = app.analytics2.FirebaseTracker
