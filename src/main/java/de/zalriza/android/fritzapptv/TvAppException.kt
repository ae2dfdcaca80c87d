/*
 * App-specific exception holding a message and an optional underlying cause.
 */
package de.zalriza.android.fritzapptv

class TvAppException : Exception {
    constructor(message: String) : super(message)
    constructor(message: String, throwable: Throwable) : super(message, throwable)
}
