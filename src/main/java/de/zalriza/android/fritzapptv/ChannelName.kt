package de.zalriza.android.fritzapptv

import de.zalriza.android.fritzapptv.util.TextSanitizer

/**
 * Extension function extracting the cleaned channel name (the text after the comma)
 * from an #EXTINF line of an m3u file.
 */
fun String.cleanName(): String = TextSanitizer.stripNonPrintable(substringAfter(",", "")).trim()
