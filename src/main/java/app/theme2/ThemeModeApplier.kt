/*
 * Maps the theme mode stored by ThemePreferences onto AppCompat's process-wide default night mode;
 * the three setters can also be called on their own.
 */
package app.theme2

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import app.theme2.ThemePreferences.ThemeMode

object ThemeModeApplier {

    @JvmStatic
    fun applyTheme(context: Context?) {
        // A null context yields DEFAULT_MODE_FROM_ANDROID_SETTINGS, so the app then follows the
        // system night setting.
        when (ThemePreferences.getThemeMode(context)) {
            ThemeMode.FORCE_DAY_MODE -> setDayMode()
            ThemeMode.FORCE_DARK_MODE -> setDarkMode()
            ThemeMode.DEFAULT_MODE_FROM_ANDROID_SETTINGS -> setSystemDefault()
        }
    }

    @JvmStatic
    fun setDayMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    @JvmStatic
    fun setDarkMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    }

    @JvmStatic
    fun setSystemDefault() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

}
