package support

import android.content.Context

/**
 * Supplies the app data id and, per Context, the dark mode and path.
 */
interface AppDataProvider {
    fun getAppDataId(): String
    fun isDarkMode(context: Context): Boolean
    fun getAppDataPath(context: Context): String
}
