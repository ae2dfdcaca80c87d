/*
 * Reads an integer system setting by name, logging and returning null on any exception, such as a
 * missing setting.
 */
package de.zalriza.android.fritzapptv.debug

import android.app.Activity
import android.provider.Settings

import de.zalriza.android.fritzapptv.JLog

fun Activity.getSystemSettingInt(name: String): Int? {
    return try {
        Settings.System.getInt(
            contentResolver,
            name
        )
    } catch (ex: Exception) {
        JLog.e(Activity::class.java, ex.message ?: "", ex)
        null
    }
}
