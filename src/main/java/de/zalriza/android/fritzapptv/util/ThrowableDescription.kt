package de.zalriza.android.fritzapptv.util

/**
 * "ClassName: message" for log lines.
 */
fun Throwable.describe(): String = "${javaClass.simpleName}: $message"
