package logging

/**
 * Log sink of the box SDK and the app's libraries.
 */
interface Logger {

    fun debug(tag: String, message: String, exception: Throwable?)

    fun error(tag: String, message: String, exception: Throwable?)
}
