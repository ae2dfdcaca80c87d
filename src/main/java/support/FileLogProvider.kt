package support

import android.content.Context
import android.content.Intent
import android.net.Uri

import java.io.File

/**
 * logFileUri and logFile are nullable, so callers must handle their absence.
 */
interface FileLogProvider {
    fun prepareLogFile(context: Context, logFile: File)
    val logFileUri: Uri?
    val logFile: File?
    fun setSupportDataId(supportDataId: String)
    fun shareLogFile(context: Context, shareIntent: Intent, logFileUri: Uri)
}
