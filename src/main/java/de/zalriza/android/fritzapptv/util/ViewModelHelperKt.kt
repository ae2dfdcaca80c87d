package de.zalriza.android.fritzapptv.util

/**
 * Shorthand for the shared helper; every read returns the same object.
 */
val viewModelHelper: ViewModelHelper
    get() = ViewModelHelper.Companion.getInstance()
