/*
 * Sends app events, usage durations, exceptions and device properties to the service that
 * AnalyticsServiceHolder returns, looking it up again on every call. The instance methods are
 * open, so a subclass can replace them. The companion forwards static-style calls to the lateinit
 * instance. That instance must be assigned before any companion call, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package de.zalriza.android.fritzapptv.util

import app.analytics.AnalyticsServiceHolder
import de.zalriza.android.fritzapptv.Priority
import de.zalriza.android.fritzapptv.model.TvUpnpDevice

/**
 * Is a helper class for easy use of the external [analyticsapi.AnalyticsService].
 */
open class AnalyticsTracker {

    /**
     * A throwable that is not an Exception, such as an Error, is wrapped in a new Exception, so
     * the service only ever receives an Exception.
     */
    open fun recordException(throwable: Throwable) = AnalyticsServiceHolder.instance.getService().recordException(
        (throwable as? Exception) ?: Exception(throwable)
    )

    open fun logEvent(name: String) = AnalyticsServiceHolder.instance.getService().logEvent(name)

    open fun logEventParam(name: String, parameter: String, value: Any)
        = AnalyticsServiceHolder.instance.getService().logEvent(name, parameter to value)

    /**
     * An empty vararg calls the one-argument logEvent overload instead of passing no pairs.
     */
    open fun logEventParams(eventName: String, vararg values: Pair<String, Any?>)
        = if (values.isEmpty()) {
            AnalyticsServiceHolder.instance.getService().logEvent(eventName)
        } else {
            AnalyticsServiceHolder.instance.getService().logEvent(eventName, *values)
        }

    /**
     * The event name is also used as the parameter key, so logHlsUsage(90) logs
     * "Nutzungsdauer_HLS" with the pair "Nutzungsdauer_HLS" to 90.
     */
    open fun logHlsUsage(value: Long) = "Nutzungsdauer_HLS".let {
        logEventParam(it, it, value)
    }

    /**
     * This when has no else branch, so it compiles only while Priority has just these two values.
     * Adding a value requires a new branch here.
     */
    open fun logUsage(value: Long, mode: Priority) = when (mode) {
        Priority.PRIO_HD -> "Nutzungsdauer_HD"
        Priority.PRIO_SD -> "Nutzungsdauer"
    }.let {
        logEventParam(it, it, value)
    }

    /**
     * Both the overwriting setter and the set-once setter are called for the same two keys.
     */
    open fun setDeviceProperties(device: TvUpnpDevice) = AnalyticsServiceHolder.instance.run {
        getService().setUserProperty("fritz_box_model", device.model)
        getService().setUserProperty("fritz_os_version", device.fullVersion)
        getService().setUserPropertyOnce("fritz_box_model", device.model)
        getService().setUserPropertyOnce("fritz_os_version", device.fullVersion)
    }

    companion object {
        // Kotlin companion object properties can be accessed like static properties in Java
        lateinit var instance: AnalyticsTracker

        fun logEvent(name: String) = instance.logEvent(name)

        fun logEventParam(name: String, parameter: String, value: Any)
            = instance.logEventParam(name, parameter, value)

        fun logHlsUsage(value: Long) = instance.logHlsUsage(value)

        fun logUsage(value: Long, mode: Priority) = instance.logUsage(value, mode)

    }
}
