/*
 * Exposes three debug switches as properties with no state of their own. Each get and set goes
 * straight to the analytics service or to the preferences, so the values stay in step with any
 * other code that reads those sources.
 */
package de.zalriza.android.fritzapptv.debug

import app.analytics.AnalyticsServiceHolder
import de.zalriza.android.fritzapptv.getInstance
import de.zalriza.android.fritzapptv.getPreferences

class DebugSettings {
    private var active = true

    var isLogging: Boolean
        get() = AnalyticsServiceHolder.instance.isEnabled()
        set(value) {
            AnalyticsServiceHolder.instance.run {
                // Only opting in takes an argument, the result of getInstance().
                if (value) optIn(
                    getInstance()
                ) else optOut()
            }
        }

    var isDebugEnabled: Boolean
        get() = getPreferences().isDebugMode
        set(value) {
            getPreferences().isDebugMode = value
        }

    /**
     * Stored under the key "tracemode"; reads false while that key has never been written.
     */
    var isTraceEnabled: Boolean
        get() = getPreferences().getBoolean("tracemode", false)
        set(value) {
            getPreferences().putBoolean("tracemode", value)
        }
}
