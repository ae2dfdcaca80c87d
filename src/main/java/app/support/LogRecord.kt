/*
 * Formats one log entry as a text record: timestamp, type prefix, tag and message. When an
 * exception is present, the record also holds every exception in its cause chain with their stack
 * frames, and it ends in a newline. The timestamp is taken when toLogString runs, not when the
 * record is built.
 */
package app.support

import java.text.DateFormat
import util.DateFormatProvider

internal class LogRecord(
  private val logType: LogType,
  private val tag: String?,
  private val message: String?,
  private val exception: Throwable?,
) {
  private val dateFormat: DateFormat = DateFormatProvider.getInstance().getDateFormat("MM-dd HH:mm:ss.SSS: ")

  fun toLogString(): String = formatRecord(
    logType,
    tag,
    message,
    exception,
  )

  private fun formatRecord(
    type: LogType,
    tag: String?,
    message: String?,
    exception: Throwable?,
  ): String = buildString {
    append(dateFormat.format(System.currentTimeMillis()))
    append(type.typeString)
    // A null tag or message is appended as the text "null".
    append(tag)
    append(": ")
    append(message)
    appendThrowable(this, exception)
    append("\n")
  }

  companion object {
    fun appendThrowable(
      builder: StringBuilder,
      exception: Throwable?,
    ) {
      var throwable = exception
      while (throwable != null) {
        builder.append("\n")
        // Identity comparison marks only the outermost throwable as having no "caused by: "
        // prefix.
        if (throwable !== exception) {
          builder.append("caused by: ")
        }
        builder.append(throwable.javaClass.name)
        builder.append(": ")
        builder.append(throwable.message)
        for (throwableStackElement in getStackTraceOf(throwable)) {
          builder.append("\n")
          builder.append("\t at ")
          builder.append(throwableStackElement.toString())
        }
        throwable = throwable.cause
      }
    }

    private fun getStackTraceOf(exception: Throwable): Array<StackTraceElement> {
      var stackTrace: Array<StackTraceElement>? = null
      try {
        stackTrace = exception.stackTrace
      } catch (ex: NullPointerException) {
        // Ignored; an empty stack trace is returned instead.
      }

      // If reading the stack trace throws NullPointerException, an empty array comes back, so the
      // class name and message are still written but with no frames.
      return stackTrace ?: arrayOf()
    }
  }
}
