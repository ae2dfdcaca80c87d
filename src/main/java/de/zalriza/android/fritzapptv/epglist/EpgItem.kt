/*
 * Wraps an EpgProgram as one row of an EPG list, passing its fields through and adding per-row
 * display flags and a list index. isSameDayAs tests whether a timestamp falls on the program's
 * start day in the default time zone. copyWithoutIndex makes a copy with index -1, which
 * isIndexUnset detects; the list uses such copies as date headers.
 */
package de.zalriza.android.fritzapptv.epglist

import de.zalriza.android.fritzapptv.EpgProgram

import java.util.Calendar
import java.util.Locale

class EpgItem(
    val program: EpgProgram
) {
    val title get() = program.title
    val programNumber get() = program.duration
    val endTime get() = program.endTime
    val description get() = program.description
    val genre get() = program.episodeName
    val startTime get() = program.startTime

    var isHighlighted: Boolean = false
    var isCurrent: Boolean = false
    var listIndex: Int = 0

    fun isSameDayAs(timeStamp: Long): Boolean {
        // A zero timestamp never matches, so the first item compared against an initial 0 always
        // counts as a new day.
        if (timeStamp == 0L) return false
        val dateThis = Calendar.getInstance(Locale.getDefault())
        dateThis.timeInMillis = timeStamp
        val dateOther = Calendar.getInstance(Locale.getDefault())
        dateOther.timeInMillis = this.startTime
        return (dateOther[Calendar.DAY_OF_MONTH] == dateThis[Calendar.DAY_OF_MONTH] &&
                dateOther[Calendar.MONTH] == dateThis[Calendar.MONTH] &&
                dateOther[Calendar.YEAR] == dateThis[Calendar.YEAR])
    }

    /**
     * -1 is set only by copyWithoutIndex, so it marks header copies.
     */
    val isIndexUnset get() = listIndex == -1

    companion object {
        fun copyWithoutIndex(source: EpgItem) =
            EpgItem(source.program).apply { listIndex = -1 }
    }
}
