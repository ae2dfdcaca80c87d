package app.support

import de.zalriza.android.fundamentals.logger.FileLog
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.concurrent.Executor

/**
 * Appends log records to the active log file on the given executor.
 */
internal class LogTask(private val executor: Executor) {

    fun execute(record: LogRecord) {
        executor.execute { write(record) }
    }

    /**
     * A record that cannot be written is dropped; logging must not fail the caller.
     */
    private fun write(record: LogRecord) {
        try {
            OutputStreamWriter(FileOutputStream(FileLog.getActiveLogFile(), true), Charsets.UTF_8).use {
                it.write(record.toLogString())
            }
        } catch (e: IOException) {
            Logger.error("LogTask", "Cannot write the log file", e)
        } catch (e: IllegalStateException) {
            Logger.error("LogTask", "FileLog is gone", e)
        }
    }
}
