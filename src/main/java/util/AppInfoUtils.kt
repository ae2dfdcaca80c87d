/*
 * Lets util callers name appinfo.AppInfoUtils without changing their imports.
 */
package util

typealias AppInfoUtils = appinfo.AppInfoUtils
