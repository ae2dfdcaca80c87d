/*
 * Forwards each call to the matching android.util.Log method, but only while useAndroidLog is
 * true. The flag starts false, so every call is dropped until setUseAndroidLog(true) is called.
 * @JvmStatic lets Java callers write Logger.debug(...) without going through INSTANCE.
 */
package app.support

import android.util.Log

object Logger {

  private var useAndroidLog = false

  @JvmStatic
  fun debug(tag: String?, msg: String) {
    if (useAndroidLog) Log.d(tag, msg)
  }

  @JvmStatic
  fun debug(tag: String?, msg: String?, tr: Throwable?) {
    if (useAndroidLog) Log.d(tag, msg, tr)
  }

  @JvmStatic
  fun error(tag: String?, msg: String) {
    if (useAndroidLog) Log.e(tag, msg)
  }

  @JvmStatic
  fun error(tag: String?, msg: String?, tr: Throwable?) {
    if (useAndroidLog) Log.e(tag, msg, tr)
  }

  @JvmStatic
  fun error(tag: String?, tr: Throwable?) {
    // Passes an empty message, so the tag and the throwable's stack trace carry all the content.
    if (useAndroidLog) Log.e(tag, "", tr)
  }

  @JvmStatic
  fun info(tag: String?, msg: String) {
    if (useAndroidLog) Log.i(tag, msg)
  }

  @JvmStatic
  fun info(tag: String?, msg: String?, tr: Throwable?) {
    if (useAndroidLog) Log.i(tag, msg, tr)
  }

  @JvmStatic
  fun setUseAndroidLog(useAndroidLog: Boolean) {
    Logger.useAndroidLog = useAndroidLog
  }

  @JvmStatic
  fun verbose(tag: String?, msg: String) {
    if (useAndroidLog) Log.v(tag, msg)
  }

  @JvmStatic
  fun verbose(tag: String?, msg: String?, tr: Throwable?) {
    if (useAndroidLog) Log.v(tag, msg, tr)
  }

  @JvmStatic
  fun warn(tag: String?, msg: String) {
    if (useAndroidLog) Log.w(tag, msg)
  }

  @JvmStatic
  fun warn(tag: String?, msg: String?, tr: Throwable?) {
    if (useAndroidLog) Log.w(tag, msg, tr)
  }

  @JvmStatic
  fun wtf(tag: String?, msg: String?) {
    if (useAndroidLog) Log.wtf(tag, msg)
  }

  @JvmStatic
  fun wtf(tag: String?, msg: String?, tr: Throwable?) {
    if (useAndroidLog) Log.wtf(tag, msg, tr)
  }
}
