/*
 * A top-level shortcut that returns the one shared KtorUtils instance.
 */
package de.zalriza.android.fritzapptv.util

val KtUtils: KtorUtils
    get() = KtorUtils.Companion.getInstance()
