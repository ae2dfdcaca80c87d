package crash

import de.zalriza.android.fundamentals.logger.FileLog

/**
 * Writes an uncaught exception to the log, then hands it to the handler that was installed
 * before, which ends the process.
 */
class CrashHandler : Thread.UncaughtExceptionHandler {

    private val previousHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        FileLog.error("CrashHandler", "Uncaught exception in thread ${thread.name}", throwable)
        previousHandler?.uncaughtException(thread, throwable)
    }
}
