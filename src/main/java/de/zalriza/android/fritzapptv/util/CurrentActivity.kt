package de.zalriza.android.fritzapptv.util

import android.app.Activity
import java.lang.ref.WeakReference

private var currentActivityReference = WeakReference<Activity>(null)

/**
 * The activity that was started or resumed last; held weakly, so a finished one can go.
 */
val currentActivity: Activity?
    get() = currentActivityReference.get()

fun setCurrentActivity(activity: Activity) {
    currentActivityReference = WeakReference(activity)
}
