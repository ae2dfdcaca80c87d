package de.zalriza.android.fritzapptv

import android.util.Log
import de.zalriza.android.fritzapptv.util.getClassTag
import de.zalriza.android.fundamentals.logger.FileLog

/**
 * Logging facade that forwards messages to [FileLog].
 *
 * @see FileLog
 */
@Suppress("unused")
public object JLog
{
	/**
	 * Determines if verbose output is written to [FileLog] instead of [Log].
	 */
	public var addVerbose: Boolean = false

	/**
	 * Logs given message `message` at verbose level.
	 *
	 * @param cls Class whose message is logged.
	 * @param message Message to log.
	 */
	@JvmStatic
	public fun v(cls: Class<*>, message: String)
	{
		v(getTag(cls), message)
	}

	/**
	 * Logs given message `message` at verbose level.
	 *
	 * @param tag Tag for message.
	 * @param message Message to log.
	 *
	 * @see addVerbose
	 */
	@JvmStatic
	public fun v(tag: String, message: String)
	{
		// Only verbose output can bypass FileLog; debug, info, warning and error always go to
		// FileLog.
		if (addVerbose)
			FileLog.verbose(tag, message)
		else
			Log.v(tag, message)
	}

	/**
	 * Logs given message `message` at verbose level.
	 *
	 * The message gets formatted with `args`.
	 *
	 * @param tag Tag for message.
	 * @param message Format of the message to log.
	 * @param args Arguments used to generate message from format `message`.
	 */
	@JvmStatic
	public fun v(tag: String, message: String, vararg args: Any?)
	{
		// String.format uses the default locale. A format that does not match args throws before
		// anything is logged.
		v(tag, String.format(message, *args))
	}

	/**
	 * Logs given message "(null)" at verbose level.
	 *
	 * @param cls Class whose message is logged.
	 * @param tr Throwable to log.
	 */
	@JvmStatic
	public fun v(cls: Class<*>, tr: Throwable)
	{
		// A throwable without a message is logged with the "(null)" text as its message.
		v(getTag(cls), NULL, tr)
	}

	/**
	 * Logs given throwable `tr` at verbose level.
	 *
	 * @param tag Tag for message.
	 * @param message Message to log.
	 * @param tr Throwable to log.
	 *
	 * @see addVerbose
	 */
	public fun v(tag: String, message: String, tr: Throwable)
	{
		if (addVerbose)
			FileLog.verbose(tag, message, tr)
		else
			Log.v(tag, message, tr)
	}

	// The lambda is always invoked right away, so it defers no work compared with the String
	// overload.
	public fun logvc(tag: String, message: () -> String)
	{
		vc(tag, message())
	}

	public fun logvc(tag: String, message: String)
	{
		vc(tag, message)
	}

	public fun logvx(tag: String, message: () -> String)
	{
		vx(tag, message())
	}

	public fun logvx(tag: String, message: String)
	{
		vx(tag, message)
	}

	public fun logvcx(tag: String, message: () -> String)
	{
		vcx(tag, message())
	}

	public fun logvcx(tag: String, message: String)
	{
		vcx(tag, message)
	}

	// Produces e.g. "[12] Foo.bar: message". The caller is looked up on every call, which walks
	// the whole stack.
	public fun vc(tag: String, message: String) = v(tag, callerInfo() + ": " + message)

	// The tag comes from the static type T of the receiver, not its runtime class. A subclass
	// called through a base-typed reference logs under the base tag.
	public inline fun <reified T : Any> T.logvc(message: () -> String)
	{
		vc(T::class.java, message())
	}

	public inline fun <reified T : Any> T.logvc(message: String)
	{
		vc(T::class.java, message)
	}

	public fun vc(cls: Class<*>, message: String) = vc(getTag(cls), message)

	// Produces e.g. "XXX ready" at verbose level.
	public fun vx(tag: String, message: String) = v(tag, "XXX $message")

	public inline fun <reified T : Any> T.logvx(message: () -> String)
	{
		vx(T::class.java, message())
	}

	public inline fun <reified T : Any> T.logvx(message: String)
	{
		vx(T::class.java, message)
	}

	public fun vx(cls: Class<*>, message: String) = vx(getTag(cls), message)

	// Combines both prefixes, e.g. "[12] Foo.bar: XXX ready".
	public fun vcx(tag: String, message: String) = v(tag, "${callerInfo()}: XXX $message")

	public inline fun <reified T : Any> T.logvcx(message: () -> String)
	{
		vcx(T::class.java, message())
	}

	public inline fun <reified T : Any> T.logvcx(message: String)
	{
		vcx(T::class.java, message)
	}

	public fun vcx(cls: Class<*>, message: String) = vcx(getTag(cls), message)


	/**
	 * Logs given message `message` at debug level.
	 *
	 * @param cls Class whose message is logged.
	 * @param message Message to log.
	 */
	public fun d(cls: Class<*>, message: String)
	{
		d(getTag(cls), message)
	}

	/**
	 * Logs given message `message` at debug level.
	 *
	 * @param tag Tag for message.
	 * @param message Message to log.
	 */
	@JvmStatic
	public fun d(tag: String, message: String)
	{
		// Written to FileLog regardless of addVerbose.
		FileLog.debug(tag, message)
	}

	/**
	 * Logs given message `message` at debug level.
	 *
	 * The message gets formatted with `args`.
	 *
	 * @param tag Tag for message.
	 * @param message Format of the message to log.
	 * @param args Arguments used to generate message from format `message`.
	 */
	@JvmStatic
	public fun d(tag: String, message: String, vararg args: Any?)
	{
		d(tag, String.format(message, *args))
	}

	/**
	 * Logs given message `message` at warning level.
	 *
	 * @param cls Class whose message is logged.
	 * @param message Message to log.
	 */
	public fun w(cls: Class<*>, message: String)
	{
		w(getTag(cls), message)
	}

	/**
	 * Logs given message `message` at warning level.
	 *
	 * @param tag Tag for message.
	 * @param message Message to log.
	 */
	@JvmStatic
	public fun w(tag: String, message: String)
	{
		FileLog.warn(tag, message)
	}

	/**
	 * Logs given message `message` at warning level.
	 *
	 * The message gets formatted with `args`.
	 *
	 * @param tag Tag for message.
	 * @param message Format of the message to log.
	 * @param args Arguments used to generate message from format `message`.
	 */
	@JvmStatic
	public fun w(tag: String, message: String, vararg args: Any?)
	{
		w(tag, String.format(message, *args))
	}

	/**
	 * Logs given message `message` at error level.
	 *
	 * @param cls Class whose message is logged.
	 * @param message Message to log.
	 */
	public fun e(cls: Class<*>, message: String)
	{
		e(getTag(cls), message)
	}

	/**
	 * Logs given message `message` at error level.
	 *
	 * The message gets formatted with `args`.
	 *
	 * @param cls Class whose message is logged.
	 * @param message Format of the message to log.
	 * @param args Arguments used to generate message from format `message`.
	 */
	@JvmStatic
	public fun e(cls: Class<*>, message: String, vararg args: Any?)
	{
		e(getTag(cls), String.format(message, *args))
	}

	/**
	 * Logs given message `message` at error level.
	 *
	 * @param tag Tag for message.
	 * @param message Message to log.
	 */
	@JvmStatic
	public fun e(tag: String, message: String)
	{
		FileLog.error(tag, message)
	}

	/**
	 * Logs given message `message` at error level.
	 *
	 * The message gets formatted with `args`.
	 *
	 * @param tag Tag for message.
	 * @param message Format of the message to log.
	 * @param args Arguments used to generate message from format `message`.
	 */
	@JvmStatic
	public fun e(tag: String, message: String, vararg args: Any?)
	{
		e(tag, String.format(message, *args))
	}

	/**
	 * Logs given message `message` at info level.
	 *
	 * @param cls Class whose message is logged.
	 * @param message Message to log.
	 */
	public fun i(cls: Class<*>, message: String)
	{
		i(getTag(cls), message)
	}

	/**
	 * Logs given message `message` at info level.
	 *
	 * @param tag Tag for message.
	 * @param message Message to log.
	 */
	@JvmStatic
	public fun i(tag: String, message: String)
	{
		FileLog.info(tag, message)
	}

	/**
	 * Logs given message "(null)" and throwable `tr` at error level.
	 *
	 * @param cls Class whose message is logged.
	 * @param tr Throwable to log.
	 */
	@JvmStatic
	public fun e(cls: Class<*>, tr: Throwable)
	{
		e(getTag(cls), NULL, tr)
	}

	/**
	 * Logs given message `message` and throwable `tr` at error level.
	 *
	 * @param cls Class whose message is logged.
	 * @param message Message to log.
	 * @param tr Throwable to log.
	 */
	@JvmStatic
	public fun e(cls: Class<*>, message: String, tr: Throwable)
	{
		e(getTag(cls), message, tr)
	}

	/**
	 * Logs given message `message` and throwable `tr` at error level.
	 *
	 * @param tag Tag for message.
	 * @param message Message to log.
	 * @param tr Throwable to log.
	 */
	@JvmStatic
	public fun e(tag: String, message: String, tr: Throwable)
	{
		FileLog.error(tag, message, tr)
	}

	// Every Class-based overload builds its tag here.
	private fun getTag(clazz: Class<*>) = clazz.kotlin.getClassTag()

	private fun callerInfo(): String
	{
		// Walks the current stack to find the first frame outside JLog. Index 0 is callerInfo's
		// own frame. Inline reified helpers are compiled into the calling code, so their frames
		// already belong to the caller.
		Throwable().fillInStackTrace().stackTrace.forEachIndexed { index, stackTraceElement ->
			if (index < 1)
				return@forEachIndexed // Frame of callerInfo itself

			val className = stackTraceElement.className

			// Skip frames inside JLog to reach the actual caller
			if (className == JLog::class.java.name)
				return@forEachIndexed

			// Yields "[threadId] SimpleClassName.method", e.g. "[12] PlayerActivity.onResume".
			// Nested class names keep their "$" part.
			return "[${Thread.currentThread().getId()}] " + className.substringAfterLast('.') + "." + stackTraceElement.methodName
		}

		// Reached only if every remaining frame belongs to JLog.
		return "[${Thread.currentThread().getId()}] <unknown>"
	}

	/**
	 * String representation of null value.
	 */
	private const val NULL = "(null)"
}
