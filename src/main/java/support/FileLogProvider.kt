package support

import android.content.Context
import android.content.Intent
import android.net.Uri

import java.io.File

/**
 * The log file uri is nullable, so callers must handle its absence.
 */
interface FileLogProvider {
    fun prepareLogFile(context: Context, logFile: File)
    fun getLogFileUri(): Uri?
    fun getLogFile(): File
    fun setSupportDataId(supportDataId: String)
    fun shareLogFile(context: Context, shareIntent: Intent, logFileUri: Uri)
}
