package de.zalriza.android.fritzapptv.util

/**
 * True for a name of the form the box gives its generated user, "fritz" and four digits
 * (e.g. "fritz1234").
 */
fun String.isFritzBoxHostname(): Boolean = Regex("fritz\\d{4}").matches(this)
