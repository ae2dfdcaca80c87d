/*
 * Stores the chosen ThemeMode by its enum name in a private SharedPreferences file named after the
 * app's package; reading falls back to DEFAULT_MODE_FROM_ANDROID_SETTINGS when the context or the
 * stored value is missing.
 */
package app.theme2

import android.content.Context
import android.content.SharedPreferences

object ThemePreferences {

    enum class ThemeMode {
        FORCE_DAY_MODE,
        FORCE_DARK_MODE,
        DEFAULT_MODE_FROM_ANDROID_SETTINGS
    }

    private fun getPreferences(context: Context): SharedPreferences {
        val packageName = context.applicationContext.packageName
        return context.getSharedPreferences(packageName + "_APP_THEME_PREFERENCES",
            Context.MODE_PRIVATE)
    }

    fun getThemeMode(context: Context?): ThemeMode {
        val preferences = context?.let { getPreferences(it) }
        // valueOf throws IllegalArgumentException for any stored text that is not exactly a
        // ThemeMode name, such as one saved before a constant was renamed.
        return ThemeMode.valueOf(preferences
            ?.getString(APP_THEME_STATE, ThemeMode.DEFAULT_MODE_FROM_ANDROID_SETTINGS.toString())
            ?: ThemeMode.DEFAULT_MODE_FROM_ANDROID_SETTINGS.toString())
    }

    fun setThemeMode(context: Context?, newState: ThemeMode) {
        getPreferences(context ?: return)?.edit()?.putString(APP_THEME_STATE, newState.toString())
            ?.apply()
    }

    private const val APP_THEME_STATE = "app_theme_state"

}
