/*
 * Maps each log level to the short prefix written before the tag.
 */
package app.support

internal enum class LogType(val typeString: String) {
  DEBUG("D/"),
  ERROR("E/"),
  INFO("I/"),
  VERBOSE("V/"),
  WARN("W/"),
  WTF("WTF/");
}
