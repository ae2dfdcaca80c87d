/*
 * Keeps one AnalyticsConsent for the whole process: initialize stores it once, and instance
 * returns it or throws IllegalStateException if initialize has not run yet.
 */
package app.analytics

import android.content.Context
import app.analytics2.AnalyticsConsent

object AnalyticsServiceHolder {

    private lateinit var service: AnalyticsConsent

    private val isInitialized
        get() = ::service.isInitialized

    @JvmStatic
    fun isOptedOut(context: Context): Boolean {
        return context.getSharedPreferences("analytics_preferences", Context.MODE_PRIVATE)
            .getBoolean("tracking_opt_out", false)
    }

    @JvmStatic
    fun initialize(service: AnalyticsConsent, optOut: Boolean, dryRun: Boolean) {
        // Repeat calls return here, so only the first call's service and its opt-out and dry-run
        // settings take effect.
        if (isInitialized) return
        if (optOut) service.optOut()
        if (dryRun) service.enableDryRun()
        this.service = service
    }

    val instance: AnalyticsConsent
        get() {
            check(isInitialized) { "Analytics is not initialized." }
            return service
        }

}
