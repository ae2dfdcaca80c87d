/*
 * Lets crash code name appinfo.AppInfoUtils without importing another package.
 */
package crash

typealias AppInfoUtils = appinfo.AppInfoUtils
