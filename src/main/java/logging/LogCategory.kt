package logging

/**
 * Holds the logger that the libraries' log calls go to.
 */
object LogCategory {

    @Volatile
    var provider: Logger? = null
        private set

    @JvmStatic
    fun setLoggingProvider(loggingProvider: Logger) {
        provider = loggingProvider
    }
}
