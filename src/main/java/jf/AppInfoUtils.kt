/*
 * Lets code in package jf use appinfo.AppInfoUtils under its own name.
 */
package jf

typealias AppInfoUtils = appinfo.AppInfoUtils
