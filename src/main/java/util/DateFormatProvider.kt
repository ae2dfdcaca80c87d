package util

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Hands out date formats for patterns. Each call gives a new format, as SimpleDateFormat is not
 * thread-safe.
 */
class DateFormatProvider private constructor() {

    fun getDateFormat(pattern: String): DateFormat = SimpleDateFormat(pattern, Locale.US)

    companion object {
        private val instance = DateFormatProvider()

        @JvmStatic
        fun getInstance(): DateFormatProvider = instance
    }
}
