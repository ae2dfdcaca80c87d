package analyticsapi

import android.app.Activity
import android.content.Context
import app.analytics.AnalyticsServiceHolder
import app.analytics2.AnalyticsConsent

/**
 * The app-facing calls of the analytics service, carried out by its [AnalyticsConsent].
 */
class AnalyticsService(private val consent: AnalyticsConsent, private val context: Context) {

    private val userPropertiesSet: MutableSet<String> = mutableSetOf()

    /**
     * Parameters with a null value are left out.
     */
    fun logEvent(name: String, vararg values: Pair<String, Any?>) {
        val present = values.mapNotNull { (key, value) -> value?.let { key to it } }
        consent.logEvent(name, *present.toTypedArray())
    }

    fun recordException(e: Exception) = consent.recordException(e)

    fun logActivityEvent(activity: Activity, name: String) = consent.logScreen(activity, name)

    /**
     * A null value is left out.
     */
    fun setUserProperty(name: String, value: String?) {
        if (value == null) return
        synchronized(userPropertiesSet) { userPropertiesSet.add(name) }
        consent.setCustomKey(name, value)
    }

    /**
     * Sets the property only if it has not been set since the app started.
     */
    fun setUserPropertyOnce(name: String, value: String?) {
        if (value == null) return
        val isNew = synchronized(userPropertiesSet) { userPropertiesSet.add(name) }
        if (isNew) consent.setCustomKey(name, value)
    }

    fun isOptedIn(): Boolean = !AnalyticsServiceHolder.isOptedOut(context)

    fun optIn() = consent.optIn(context)

    fun optOut(context: Context) = consent.optOut()
}
