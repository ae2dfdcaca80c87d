/*
 * Builds locale-specific SimpleDateFormat objects from skeletons through Android's
 * getBestDateTimePattern and uses them to format epoch milliseconds. The three formatters used by
 * the format methods are created lazily on first use and then cached. As a result, the 12/24-hour
 * setting and the default locale are read only once, and later changes do not reach them. The
 * create methods, by contrast, return a new formatter on every call.
 */
package de.zalriza.android.fritzapptv.util

import android.text.format.DateFormat
import de.zalriza.android.fritzapptv.TvApplication
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatter {
    private val dateFormatLazy = lazy { createDateFormat() }
    private val dateTimeFormatLazy = lazy { createDateTimeFormat() }
    private val timeFormatLazy = lazy { createTimeFormat() }
    private val shortTimeFormatLazy = lazy { createShortTimeFormat() }
    private val dateFormat by dateFormatLazy
    private val timeFormat by timeFormatLazy
    private val shortTimeFormat by shortTimeFormatLazy
    private val is24HourClock: Boolean
        get() = DateFormat.is24HourFormat(TvApplication.instance)

    fun createFormat(skeleton: String): SimpleDateFormat {
        val bestPattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), skeleton)
        return SimpleDateFormat(bestPattern, Locale.getDefault())
    }

    fun createDateFormat() = createFormat("EdMMMy")

    fun formatDate(time: Long): String {
        return dateFormat.format(Date(time))
    }

    /**
     * A time of 0 counts as no time and is shown as "-". formatDate and formatShortTime have no
     * such check.
     */
    fun formatTime(time: Long): String = if (time == 0L) "-" else {
        timeFormat.format(Date(time))
    }

    fun createDayMonthFormat() = this.createFormat("ddMMy")

    fun createDateTimeFormat() =
        if (is24HourClock) createFormat("dMyHms") else createFormat("dMyhms")

    fun createTimeFormat() = if (is24HourClock) createFormat("Hms") else createFormat("hms")

    fun createNumericDateFormat() = createFormat("ddMMyy")

    fun createShortTimeFormat() = if (is24HourClock) createFormat("Hm") else createFormat("hm")

    fun formatShortTime(time: Long): String {
        return shortTimeFormat.format(Date(time))
    }
}
