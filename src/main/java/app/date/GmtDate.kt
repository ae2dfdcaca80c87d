/*
 * Converts a millisecond timestamp into a serializable broken-down date using a java.util.Calendar
 * fixed to the GMT zone and root locale. Dates compare by timestamp alone, and the serial names
 * follow the Ktor date types.
 */
package app.date

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.ktor.util.date.GMTDate")
data class GMTDate(
    val seconds: Int,
    val minutes: Int,
    val hours: Int,
    val dayOfWeek: WeekDay,
    val dayOfMonth: Int,
    val dayOfYear: Int,
    val month: Month,
    val year: Int,
    val timestamp: Long
) : Comparable<GMTDate> {

    override fun compareTo(other: GMTDate) = timestamp.compareTo(other.timestamp)


    companion object {

        private val EPOCH = gmtDate(timestamp = 0)
    }
}

private val gmtZone = TimeZone.getTimeZone("GMT")

/**
 * With a null timestamp the calendar keeps its current time, so gmtDate() means now. gmtDate(0)
 * gives 1970-01-01 00:00:00 with timestamp 0.
 */
fun gmtDate(timestamp: Long? = null): GMTDate = Calendar.getInstance(
    gmtZone,
    Locale.ROOT
).toGmtDate(timestamp)

fun nowMillis(): Long = System.currentTimeMillis()

fun Calendar.toGmtDate(timestamp: Long?) = apply {
    if (timestamp != null) {
        this.timeInMillis = timestamp
    }
}.run {
    //Timezone-specific offset to GMT
    val offsetMillis = get(Calendar.ZONE_OFFSET) + get(Calendar.DST_OFFSET)
    // Calendar numbers Sunday 1 through Saturday 7, so (day + 5) % 7 maps Monday 2 to 0 and Sunday
    // 1 to 6, which matches the WeekDay order. The month is passed on 0-based. The zone and DST
    // offsets are 0 for a GMT calendar, so the timestamp then equals the input.
    GMTDate(
        seconds = get(Calendar.SECOND),
        minutes = get(Calendar.MINUTE),
        hours = get(Calendar.HOUR_OF_DAY),
        dayOfWeek = WeekDay.fromOrdinal((get(Calendar.DAY_OF_WEEK) + 5) % 7),
        dayOfMonth = get(Calendar.DAY_OF_MONTH),
        dayOfYear = get(Calendar.DAY_OF_YEAR),
        month = Month.fromOrdinal(get(Calendar.MONTH)),
        year = get(Calendar.YEAR),
        timestamp = this.timeInMillis + offsetMillis
    )
}
