/*
 * Days of the week from Monday to Sunday, each with a three-letter abbreviation. fromOrdinal
 * indexes the entries directly and throws outside 0 to 6.
 */
package app.date

import kotlinx.serialization.SerialName

@SerialName("io.ktor.util.date.WeekDay")
enum class WeekDay(private val value: String) {
    MONDAY("Mon"),
    TUESDAY("Tue"),
    WEDNESDAY("Wed"),
    THURSDAY("Thu"),
    FRIDAY("Fri"),
    SATURDAY("Sat"),
    SUNDAY("Sun");

    companion object {
        fun fromOrdinal(ordinal: Int): WeekDay {
            return WeekDay.entries[ordinal]
        }
    }
}
