package de.zalriza.android.fritzapptv.util

import java.text.DecimalFormat

/**
 * Formats the number with a DecimalFormat pattern, e.g. 7 with "00" gives "07".
 */
fun Int.formatIntWithPattern(pattern: String): String = DecimalFormat(pattern).format(this)

/**
 * The number in plain digits, e.g. 3072 gives "3072".
 */
fun Long.formatLong(): String = String.format("%d", this)

fun Int.formatInt(): String = String.format("%d", this)
