package de.zalriza.android.fritzapptv.util

import android.graphics.Rect
import java.util.Calendar

/**
 * The start of the EPG day: today 5:00, or yesterday 5:00 before 5 am, local time.
 */
fun getDayStartCalendar(): Calendar {
    val calendar = Calendar.getInstance()
    if (calendar[Calendar.HOUR_OF_DAY] < 5) calendar.add(Calendar.DAY_OF_MONTH, -1)
    calendar[Calendar.HOUR_OF_DAY] = 5
    calendar[Calendar.MINUTE] = 0
    calendar[Calendar.SECOND] = 0
    calendar[Calendar.MILLISECOND] = 0
    return calendar
}

@get:JvmName("dayStartCalendarValue")
val dayStartCalendar: Calendar
    get() = getDayStartCalendar()

/**
 * True when y lies between top (inclusive) and bottom (exclusive); false for no rect.
 */
fun Rect?.containsY(y: Int): Boolean = this != null && y >= top && y < bottom

@JvmName("containsYOf")
fun containsY(rect: Rect, y: Int): Boolean = rect.containsY(y)

/**
 * Big-endian, as EpgProgram.writeTo writes them.
 */
fun toUInt16(b0: Byte, b1: Byte): Int = ((b0.toInt() and 0xFF) shl 8) or (b1.toInt() and 0xFF)

fun toInt32(b0: Byte, b1: Byte, b2: Byte, b3: Byte): Int =
    (toUInt16(b0, b1) shl 16) or toUInt16(b2, b3)
