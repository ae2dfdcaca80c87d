/*
 * Lets code in this package refer to app.support.Logger as Logger.
 */
package support

typealias Logger = app.support.Logger
