/*
 * Exposes KLogger.getInstance() as a property, fetched anew on every read.
 */
package de.zalriza.android.fritzapptv.util

val logger: KLogger
    inline get() = KLogger.getInstance()
