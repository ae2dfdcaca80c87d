package app.support

import de.zalriza.android.fundamentals.logger.FileLog
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Deletes the oldest rolling log files in the background, keeping the newest [MAX_LOG_FILES].
 */
internal class CleanupTask {

    /**
     * Throws RejectedExecutionException when the cleanup thread takes no more work.
     */
    fun execute() {
        executor.execute {
            val files = FileLog.getLogFiles()
            // Sorted by name, so the oldest come first.
            for (i in 0 until files.size - MAX_LOG_FILES) {
                files[i].delete()
            }
        }
    }

    companion object {
        private const val MAX_LOG_FILES = 2
        private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "FileLogCleanup").apply { isDaemon = true }
        }
    }
}
