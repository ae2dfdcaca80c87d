/*
 * Sends analytics and crash data to Firebase Analytics and Crashlytics. Event names and parameters
 * are checked against naming rules, merged with default parameters into a Bundle and sent; the
 * default parameters are guarded by a lock. In dry run mode, sending is replaced by a log line and
 * rule breaks become exceptions instead of warnings. Consent changes are stored by the base class
 * and also switch collection on or off in both SDKs. A local flag also drops recorded exceptions
 * while opted out.
 */
package app.analytics2

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

class FirebaseTracker(
    context: Context,
    optOut: Boolean,
    private val logger: (tag: String, msg: String) -> Unit
) : AnalyticsConsent(context) {

    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
    private var dryRun: Boolean = false
    private val defaultParameters: MutableMap<String, Any> = mutableMapOf()
    /**
     * Read only by recordException; event and screen logging depend on the SDK collection switch
     * instead.
     */
    private var optedOut: Boolean = false

    init {
        // Runs after the fields above are initialised, so optOut can reach both SDK instances; it
        // also writes the opt-out flag to preferences.
        if (optOut) optOut()
    }

    /**
     * Accepts 1 to 40 characters: a letter, then letters, digits or underscores. For example
     * "screen_open" passes and "1st_event" fails. Outside dry run a failing name is only logged
     * and the event is still sent.
     */
    private fun validateEventName(identifier: String) {
        "[A-Za-z][A-Za-z0-9_]{0,39}".toRegex().matches(identifier).let {
            if (!it) {
                logger("Firebase", "Identifier does not meet the requirements. See Firebase.logEvent KDoc.")
                if (dryRun) throw IllegalArgumentException("Identifier \"$identifier\" does not meet the requirements.")
            }
        }
    }

    private fun validateCustomKey(key: String) {
        "^[A-Za-z][A-Za-z0-9_]*$".toRegex().matches(key).let {
            if (!it) {
                logger("Firebase", "Custom key does not meet the formatting requirements. See Firebase.addCustomKey KDoc.")
                if (dryRun) throw IllegalArgumentException("Custom key does not meet the formatting requirements.")
            }
        }
    }

    /**
     * Keys follow the same 1 to 40 character rule as event names. Only String values are
     * length-checked, so a 101-character string is flagged while any Long passes.
     */
    private fun validateParameter(key: String, value: Any) {
        "[A-Za-z][A-Za-z0-9_]{0,39}".toRegex().matches(key).let {
            if (!it || value is String && value.length > 100) {
                logger("Firebase", "Value pair [$key:$value] does not meet the formatting requirements. See Firebase.logEvent KDoc.")
                if (dryRun) throw IllegalArgumentException("Value pair [$key:$value] does not meet the formatting requirements.")
            }
        }
    }

    override fun setCustomKey(key: String, value: Any) {
        validateCustomKey(key)
        // Validation runs first, but an unsupported value type throws even outside dry run. Custom
        // keys reach Crashlytics in dry run too.
        when (value) {
            is String -> crashlytics.setCustomKey(key, value)
            is Long -> crashlytics.setCustomKey(key, value)
            is Int -> crashlytics.setCustomKey(key, value)
            is Boolean -> crashlytics.setCustomKey(key, value)
            is Float -> crashlytics.setCustomKey(key, value)
            is Double -> crashlytics.setCustomKey(key, value)
            else -> throw IllegalArgumentException("Custom key values can only be String, Long, Int, Boolean, Float or Double: ${value::class.simpleName}")
        }
    }

    override fun putDefaultParameter(name: String, value: Any) {
        synchronized(defaultParameters) {
            defaultParameters[name] = value
        }
    }

    override fun enableDryRun() {
        dryRun = true
    }

    override fun logEvent(identifier: String, vararg values: Pair<String, Any>) {
        validateEventName(identifier)
        val arg = Bundle()
        // Defaults are copied into the Bundle under the lock, and a snapshot is returned for the
        // dry run message, so a concurrent putDefaultParameter cannot change the map during
        // iteration.
        val defaults = synchronized(defaultParameters) {
            defaultParameters.forEach {
                arg.putBundleValue(it.key, it.value)
            }
            defaultParameters.toList()
        }
        // Call-site values are added after the defaults, so a pair with the same key replaces the
        // default in the Bundle.
        values.forEach {
            arg.putBundleValue(it.first, it.second)
        }
        if (dryRun) {
            logger(
                "Firebase",
                "Analytics is in dry run mode. Would have logged \"$identifier\" | ${defaults.joinToString(" | ")} || ${values.joinToString(" | ")}"
            )
        } else {
            firebaseAnalytics.logEvent(identifier, arg)
        }
    }

    private fun Bundle.putBundleValue(
        key: String,
        value: Any
    ) {
        validateParameter(key, value)
        // Int is widened to Long and Boolean becomes 1 or 0, so true is stored as 1L. Any other
        // type throws whether or not dry run is on.
        when (value) {
            is String -> putString(key, value)
            is Long -> putLong(key, value)
            is Int -> putLong(key, value.toLong())
            is Boolean -> putLong(key, if (value) 1 else 0)
            else -> throw IllegalArgumentException("Values pairs can only be Long or String: ${value::class.simpleName}")
        }
    }

    /**
     * In dry run the exception is logged and printed even when opted out; otherwise it is dropped
     * while optedOut is set.
     */
    override fun recordException(e: Exception) {
        if (dryRun) {
            logger(
                "Firebase",
                "Analytics is in dry run mode. Would have logged exception ${e.message}"
            )
            e.printStackTrace()
        } else {
            if (optedOut) return
            crashlytics.recordException(e)
        }
    }

    override fun optIn(context: Context) {
        super.optIn(context)
        optedOut = false
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)
        crashlytics.setCrashlyticsCollectionEnabled(true)
    }

    override fun optOut() {
        super.optOut()
        optedOut = true
        firebaseAnalytics.setAnalyticsCollectionEnabled(false)
        crashlytics.setCrashlyticsCollectionEnabled(false)
    }

    /**
     * Screen views skip name validation and the optedOut flag; the class parameter is the
     * activity's simple class name.
     */
    override fun logScreen(activity: Activity, name: String) {
        if (dryRun) {
            logger("Firebase", "Track screen with name '$name'.")
        } else {
            val data = Bundle().apply {
                putString(FirebaseAnalytics.Param.SCREEN_NAME, name)
                putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity::class.java.simpleName)
            }
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, data)
        }
    }

    companion object {
    }
}
