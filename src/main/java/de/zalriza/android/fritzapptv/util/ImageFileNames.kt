package de.zalriza.android.fritzapptv.util

import java.util.Locale

/**
 * The file of a channel's logo among the app's files: the name in lower case with every character
 * but letters and digits as '_', e.g. "Das Erste HD" gives "das_erste_hd.png".
 */
fun toImageFileName(name: String): String =
    name.lowercase(Locale.ROOT).replace(Regex("[^\\p{L}\\p{N}]"), "_") + ".png"

/**
 * The text with a leading prefix replaced; other text as it is.
 */
fun replacePrefix(text: String, prefix: String, replacement: String): String =
    if (text.startsWith(prefix)) replacement + text.substring(prefix.length) else text
