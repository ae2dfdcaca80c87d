package de.zalriza.android.fritzapptv.util

/**
 * The same as [tracker], for callers that ask for it as a function.
 */
fun getTracker(): AnalyticsTracker = tracker
