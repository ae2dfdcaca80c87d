/*
 * Wraps the raw integer extras of a battery broadcast and turns them into a percentage, a charging
 * flag and readable labels for health, plug type and status. Each describe method maps known
 * BatteryManager constants to names and shows any other code as "? (n)".
 */
package de.zalriza.android.fritzapptv

import android.os.BatteryManager

/**
 * Represents a battery state
 */
class BatteryState(
    val level: Int,
    val scale: Int,
    private val status: Int,
    private val health: Int,
    val temperature: Int,
    val voltage: Int,
    private val plugged: Int,
) {
    /**
     * Integer division truncates: level 45 with scale 50 gives 4500 / 50 = 90, and level 1 with
     * scale 3 gives 33.
     */
    val percent: Int
        get() = level * 100 / scale

    /**
     * A missing health extra arrives as -1 from toBatteryState and is shown as "? (-1)".
     */
    fun describeHealth(): String {
        return when (health) {
            BatteryManager.BATTERY_HEALTH_COLD -> "COLD"
            BatteryManager.BATTERY_HEALTH_DEAD -> "DEAD"
            BatteryManager.BATTERY_HEALTH_GOOD -> "GOOD"
            BatteryManager.BATTERY_HEALTH_OVERHEAT -> "OVERHEAT"
            BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "OVER_VOLTAGE"
            BatteryManager.BATTERY_HEALTH_UNKNOWN -> "UNKNOWN"
            BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> "UNSPECIFIED_FAILURE"
            else -> "? ($health)"
        }
    }

    /**
     * FULL also counts as charging, so a full battery still on the charger reports true.
     */
    val isCharging: Boolean
        get() = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL

    /**
     * Zero means not plugged in; a combined or unknown code falls through to the "? (n)" form.
     */
    fun describePlugged(): String {
        return when (plugged) {
            0 -> "-"
            BatteryManager.BATTERY_PLUGGED_AC -> "AC"
            BatteryManager.BATTERY_PLUGGED_USB -> "USB"
            BatteryManager.BATTERY_PLUGGED_WIRELESS -> "WIRELESS"
            else -> "? ($plugged)"
        }
    }

    fun describeStatus(): String {
        return when (status) {
            BatteryManager.BATTERY_STATUS_CHARGING -> "CHARGING"
            BatteryManager.BATTERY_STATUS_DISCHARGING -> "DISCHARGING"
            BatteryManager.BATTERY_STATUS_FULL -> "FULL"
            BatteryManager.BATTERY_STATUS_NOT_CHARGING -> "NOT_CHARGING"
            BatteryManager.BATTERY_STATUS_UNKNOWN -> "UNKNOWN"
            else -> "? ($status)"
        }
    }
}
