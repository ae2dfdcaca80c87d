/*
 * Defines the calls an analytics backend must implement (events, screens, exceptions, default
 * parameters, dry run, custom keys) and keeps consent as a boolean in private shared preferences.
 * Subclasses extend optIn and optOut and call super, so the stored flag changes along with their
 * own state.
 */
package app.analytics2

import android.app.Activity
import android.content.Context
import analyticsapi.AnalyticsService
import app.analytics.AnalyticsServiceHolder

abstract class AnalyticsConsent(
    private val context: Context
) {
    abstract fun logEvent(identifier: String, vararg values: Pair<String, Any>)

    abstract fun logScreen(activity: Activity, name: String)

    abstract fun recordException(e: Exception)

    abstract fun putDefaultParameter(name: String, value: Any)

    abstract fun enableDryRun()

    abstract fun setCustomKey(key: String, value: Any)

    /**
     * Built once at construction from this instance and the stored context; getService returns
     * this same object every time.
     */
    private val service = AnalyticsService(this, context)

    fun getService(): AnalyticsService = service

    fun isEnabled(): Boolean {
        return !AnalyticsServiceHolder.isOptedOut(context)
    }

    open fun optIn(context: Context) {
        // Writes false under tracking_opt_out in analytics_preferences; optOut writes true under
        // the same file and key, so both must keep these names in step.
        this.context.getSharedPreferences("analytics_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("tracking_opt_out", false)
            .apply()
    }

    open fun optOut() {
        context.getSharedPreferences("analytics_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("tracking_opt_out", true)
            .apply()
    }

    companion object {
    }
}
