/*
 * Gives short access to the shared AppDisplayInfo.instance, which must be assigned before its
 * first read.
 */
package de.zalriza.android.fritzapptv.util

val AppDisplay: AppDisplayInfo
    get() = AppDisplayInfo.instance
