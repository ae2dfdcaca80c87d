package app.date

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

    /**
     * Ordering uses only timestamp, while equals compares every field.
     */
    override fun compareTo(other: GMTDate) = timestamp.compareTo(other.timestamp)


    companion object {

        private val EPOCH = gmtDate(timestamp = 0)
    }
}
