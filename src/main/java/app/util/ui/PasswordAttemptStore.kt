/*
 * Keeps a count of incorrect password entries in the app preferences under one fixed key. Reads
 * fall back to 0 when nothing is stored yet.
 */
package app.util.ui

import android.content.Context
import preferences.AppPreferences as PreferenceProvider

internal object PasswordAttemptStore {
    private fun getInt(context: Context, key: String, defaultValue: Int) =
        PreferenceProvider.getPreferences(context).getInt(key, defaultValue)

    private fun putInt(context: Context, key: String, value: Int) {
        val editor = PreferenceProvider.getPreferences(context).edit()
        editor.putInt(key, value)
        // apply saves the edit without returning a success result.
        editor.apply()
    }

    fun getIncorrectCount(context: Context) =
        getInt(context, PREF_INCORRECT_COUNT, 0)

    /**
     * Calling this without a count writes 0, which resets the counter.
     */
    fun setIncorrectCount(context: Context, newCount: Int = 0) {
        putInt(context, PREF_INCORRECT_COUNT, newCount)
    }

    private const val PREF_INCORRECT_COUNT = "password_input_incorrect_count"
}
