package de.zalriza.android.fritzapptv

/**
 * Shorthand so callers need no reference to the application object.
 */
val tvApplication: TvApplication
    get() = TvApplication.getInstance()
