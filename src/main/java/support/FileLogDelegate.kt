/*
 * Forwards each FileLogProvider call to the provider given to setFileLogProvider, so callers can
 * prepare, locate and share the log file through one object. Until that setter has run, every call
 * fails its check with IllegalStateException. The provider sits in a plain var, so setting it
 * again sends all later calls to the new provider.
 */
package support

import android.content.Context
import android.content.Intent
import android.net.Uri

import java.io.File

object FileLogDelegate : FileLogProvider {
    private var fileLogProvider: FileLogProvider? = null

    override fun prepareLogFile(context: Context, logFile: File) {
        // Reading the field once into a local lets check smart-cast it, and the call then uses
        // that same provider.
        val provider = fileLogProvider
        check(provider != null) { "Call initialize() first!" }
        provider.prepareLogFile(context, logFile)
    }

    /**
     * The result is passed through unchanged, including null when the provider has no uri.
     */
    override fun getLogFileUri(): Uri? {
        val provider = fileLogProvider
        check(provider != null) { "Call initialize() first!" }
        return provider.getLogFileUri()
    }

    override fun getLogFile(): File {
        val provider = fileLogProvider
        check(provider != null) { "Call initialize() first!" }
        return provider.getLogFile()
    }

    override fun setSupportDataId(supportDataId: String) {
        val provider = fileLogProvider
        check(provider != null) { "Call initialize() first!" }
        provider.setSupportDataId(supportDataId)
    }

    override fun shareLogFile(
        context: Context,
        shareIntent: Intent,
        logFileUri: Uri
    ) {
        val provider = fileLogProvider
        check(provider != null) { "Call initialize() first!" }
        provider.shareLogFile(context, shareIntent, logFileUri)
    }

    /**
     * Replaces any earlier provider without stopping it.
     */
    fun setFileLogProvider(fileLogProvider: FileLogProvider) {
        this.fileLogProvider = fileLogProvider
    }
}
