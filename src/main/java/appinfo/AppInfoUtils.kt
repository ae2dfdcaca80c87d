package appinfo

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import util.escapeJson

/**
 * App and device facts for the log header, the feedback screen and the about screen.
 */
object AppInfoUtils {

    /**
     * The app id the application registers with FileLog.
     */
    private const val APP_DATA_ID = "13501"

    /**
     * The version name from the package manager.
     */
    @JvmStatic
    fun getVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @JvmStatic
    fun getAppVersion(context: Context): String = getVersion(context)

    @JvmStatic
    fun getAppInfo(context: Context): String = getVersion(context)

    @JvmStatic
    fun getAppDataId(): String = APP_DATA_ID

    @JvmStatic
    fun escapeAppName(appName: String): String = appName.escapeJson()

    /**
     * The model, led by the manufacturer unless the model name already starts with it.
     */
    @JvmStatic
    fun getDeviceModel(): String =
        if (Build.MODEL.startsWith(Build.MANUFACTURER, ignoreCase = true)) Build.MODEL
        else "${Build.MANUFACTURER} ${Build.MODEL}"

    /**
     * Attaches the log file to the intent, lets the receiving app read it, and asks the user which
     * app to send it with.
     */
    @JvmStatic
    fun shareLogFile(context: Context, shareIntent: Intent, logFileUri: Uri) {
        shareIntent.putExtra(Intent.EXTRA_STREAM, logFileUri)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(shareIntent, null))
    }

    /**
     * Set by the system property "appinfo.crashReportingDisabled" (e.g. for test runs).
     */
    @JvmStatic
    fun isCrashReportingDisabled(): Boolean = java.lang.Boolean.getBoolean("appinfo.crashReportingDisabled")

    /**
     * Set by the system property "appinfo.openGlCheckDisabled" (e.g. for test runs).
     */
    @JvmStatic
    fun isOpenGlCheckDisabled(): Boolean = java.lang.Boolean.getBoolean("appinfo.openGlCheckDisabled")
}
