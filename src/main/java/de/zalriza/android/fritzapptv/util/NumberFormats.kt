package de.zalriza.android.fritzapptv.util

import java.text.DecimalFormat

/**
 * Formats the number with a DecimalFormat pattern, e.g. 7 with "00" gives "07".
 */
fun Int.formatIntWithPattern(pattern: String): String = DecimalFormat(pattern).format(this)
