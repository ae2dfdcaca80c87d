/*
 * Top-level shortcuts to the shared tracker and to per-activity event logging.
 */
package de.zalriza.android.fritzapptv.util

import android.app.Activity
import app.analytics.AnalyticsServiceHolder

val tracker get() = AnalyticsTracker.instance

fun Activity.logActivityEvent(name: String) =
    AnalyticsServiceHolder.instance.getService()
        .logActivityEvent(this, name)
