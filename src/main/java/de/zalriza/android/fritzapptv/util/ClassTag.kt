package de.zalriza.android.fritzapptv.util

import kotlin.reflect.KClass

/**
 * Log tag of a class: its simple name.
 */
fun getClassTag(kClass: KClass<*>): String = kClass.java.simpleName

@JvmName("classTagOf")
fun KClass<*>.getClassTag(): String = getClassTag(this)

/**
 * Seconds as h:mm:ss, e.g. 3725 gives "1:02:05".
 */
fun formatDuration(seconds: Long): String =
    String.format("%d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60)
