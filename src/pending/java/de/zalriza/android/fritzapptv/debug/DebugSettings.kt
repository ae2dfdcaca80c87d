package de.zalriza.android.fritzapptv.debug

import app.analytics.AnalyticsServiceHolder
import de.zalriza.android.fritzapptv.getInstance
import de.zalriza.android.fritzapptv.getPreferences

class DebugSettings {
    private var active = true

    /**
     * Nothing is stored here: every read and write goes straight to the analytics service.
     */
    var isLogging: Boolean
        get() = AnalyticsServiceHolder.service.isEnabled()
        set(value) {
            AnalyticsServiceHolder.service.run {
                // Only disable takes an argument, the result of getInstance().
                if (value) enable() else disable(
                    getInstance()
                )
            }
        }

    /**
     * Both flags live in the preferences, so every DebugSettings instance sees the same values and
     * they outlast the object.
     */
    var isDebugEnabled: Boolean
        get() = getPreferences().isDebugEnabled()
        set(value) {
            getPreferences().setDebugEnabled(value)
        }

    var isTraceEnabled: Boolean
        get() = getPreferences().isTraceEnabled()
        set(value) {
            getPreferences().setTraceEnabled(value)
        }
}
