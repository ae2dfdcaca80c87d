/*
 * Converts between the stored theme preference and an integer ThemeMode value, and applies a
 * chosen mode. getThemeMode reads ThemePreferences and returns the matching mode's value.
 * setThemeMode first applies the mode through ThemeModeApplier and then stores its appTheme.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import android.content.Context
import androidx.lifecycle.ViewModel
import app.theme2.ThemeModeApplier
import app.theme2.ThemePreferences

/**
 * ViewModel for managing theme mode.
 */
class ThemeModeViewModel : ViewModel() {

    fun getThemeMode(context: Context): Int {
        // Any stored mode other than the two forced modes maps to DEFAULT_MODE.
        return when (ThemePreferences.getThemeMode(context)) {
            ThemePreferences.ThemeMode.FORCE_DAY_MODE -> ThemeMode.DAY_MODE
            ThemePreferences.ThemeMode.FORCE_DARK_MODE -> ThemeMode.DARK_MODE
            else -> ThemeMode.DEFAULT_MODE
        }.value
    }

    fun setThemeMode(value: Int, context: Context) {
        val mode = ThemeMode.fromValue(value)
        when (mode) {
            ThemeMode.DAY_MODE -> ThemeModeApplier.setDayMode()
            ThemeMode.DARK_MODE -> ThemeModeApplier.setDarkMode()
            ThemeMode.DEFAULT_MODE -> ThemeModeApplier.setSystemDefault()
        }
        ThemePreferences.setThemeMode(context, mode.appTheme)
    }
}
