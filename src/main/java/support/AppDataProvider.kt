package support

import android.content.Context

/**
 * Supplies the app data id and, per Context, its presence and path.
 */
interface AppDataProvider {
    fun getAppDataId(): String
    fun hasAppData(context: Context): Boolean
    fun getAppDataPath(context: Context): String
}
