/*
 * Supplies a Logger whose debug and error calls pass unchanged to FileLog. The adapter class stays
 * private behind the Logger interface.
 */
package de.zalriza.android.fritzapptv.util

import de.zalriza.android.fundamentals.logger.FileLog
import logging.Logger

object LoggerFactory {

    /**
     * Each call returns a new adapter instance.
     */
    fun createLogger(): Logger {
        return FundamentalsLogger()
    }

    private class FundamentalsLogger : Logger {

        override fun debug(tag: String, message: String, exception: Throwable?) {
            FileLog.debug(tag, message, exception)
        }

        override fun error(tag: String, message: String, exception: Throwable?) {
            FileLog.error(tag, message, exception)
        }
    }
}
