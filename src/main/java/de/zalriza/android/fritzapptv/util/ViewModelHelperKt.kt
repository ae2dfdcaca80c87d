package de.zalriza.android.fritzapptv.util

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel

/**
 * Shorthand for the shared helper; every read returns the same object.
 */
val viewModelHelper: ViewModelHelper
    get() = ViewModelHelper.Companion.getInstance()

/**
 * The shared helper, as [viewModelHelper].
 */
fun getInstance(): ViewModelHelper = ViewModelHelper.getInstance()

/**
 * The model scoped to the activity, created with the default factory on first use.
 */
fun <T : ViewModel> ViewModelHelper.getActivityViewModel(activity: FragmentActivity, modelClass: Class<T>): T =
    getViewModel(activity, modelClass = modelClass)
