/*
 * Logs a SocketException from the rest of the OkHttp chain together with the request's method and
 * formatted URL, then rethrows it unchanged; other exceptions and all responses pass straight
 * through.
 */
package app.network2

import app.logformat.LogFormatter
import logging.Logger
import okhttp3.Response
import okhttp3.Interceptor
import java.net.SocketException

class ErrorLoggingInterceptor(private val logger: Logger) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        try {
            return chain.proceed(request)
        } catch (exception: SocketException) {
            val currentMethodAndUrl = request.method + " " + LogFormatter.formatUrl(request.url)
            // Only the log sees this wrapper; callers receive the original exception.
            val wrapperException = Exception("Error while performing request $currentMethodAndUrl",
                exception)
            logger.error(wrapperException)
            // Pass it up. No retries at this stage of requests.
            throw exception
        }

    }

}
