/*
 * Builds a BatteryState from the extras of a battery-changed Intent, putting -1 in any field whose
 * extra is absent.
 */
package de.zalriza.android.fritzapptv

import android.content.Intent
import android.os.BatteryManager

/**
 * Converts the ACTION_BATTERY_CHANGED [Intent] to [BatteryState] object
 */
fun Intent.toBatteryState(): BatteryState {
    // Arguments are positional and must follow the constructor order: level, scale, status,
    // health, temperature, voltage, plugged.
    return BatteryState(
        getIntExtra(BatteryManager.EXTRA_LEVEL, -1),
        getIntExtra(BatteryManager.EXTRA_SCALE, -1),
        getIntExtra(BatteryManager.EXTRA_STATUS, -1),
        getIntExtra(BatteryManager.EXTRA_HEALTH, -1),
        getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1),
        getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1),
        getIntExtra(BatteryManager.EXTRA_PLUGGED, -1))
}
