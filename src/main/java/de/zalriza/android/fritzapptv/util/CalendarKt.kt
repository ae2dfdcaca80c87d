package de.zalriza.android.fritzapptv.util

import java.util.Calendar

/**
 * True when both lie on the same calendar day (year and day of year).
 */
fun Calendar.isSameDay(other: Calendar): Boolean =
    get(Calendar.YEAR) == other.get(Calendar.YEAR) && get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)
