package app.date

import kotlinx.serialization.SerialName

@SerialName("io.ktor.util.date.Month")
enum class Month(private val value: String) {
    JANUARY("Jan"),
    FEBRUARY("Feb"),
    MARCH("Mar"),
    APRIL("Apr"),
    MAY("May"),
    JUNE("Jun"),
    JULY("Jul"),
    AUGUST("Aug"),
    SEPTEMBER("Sep"),
    OCTOBER("Oct"),
    NOVEMBER("Nov"),
    DECEMBER("Dec");

    companion object {
        /**
         * Expects 0 for JANUARY through 11 for DECEMBER, as Calendar.MONTH gives. Other values throw
         * IndexOutOfBoundsException.
         */
        fun fromOrdinal(ordinal: Int): Month {
            return Month.entries[ordinal]
        }
    }
}
