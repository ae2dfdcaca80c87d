package de.zalriza.android.fritzapptv.settingsnav3

import app.theme2.ThemePreferences

/**
 * Theme mode options of the settings.
 *
 * @property value integer value of the mode.
 * @property appTheme mapped application theme.
 */
enum class ThemeMode(val value: Int, val appTheme: ThemePreferences.ThemeMode) {
    DAY_MODE(0, ThemePreferences.ThemeMode.FORCE_DAY_MODE),
    DARK_MODE(1, ThemePreferences.ThemeMode.FORCE_DARK_MODE),
    DEFAULT_MODE(2, ThemePreferences.ThemeMode.DEFAULT_MODE_FROM_ANDROID_SETTINGS);

    companion object {
        /**
         * Unknown values, such as 5 or -1, map to DEFAULT_MODE instead of throwing. Values must
         * stay unique because the first match wins.
         */
        fun fromValue(value: Int): ThemeMode =
            ThemeMode.entries.find { it.value == value } ?: DEFAULT_MODE
    }
}
