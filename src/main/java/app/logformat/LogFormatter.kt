package app.logformat

import okhttp3.HttpUrl

/**
 * Formats request parts for the network log.
 */
object LogFormatter {

    /** The URL as it is sent. */
    fun formatUrl(url: HttpUrl): String = url.toString()
}
