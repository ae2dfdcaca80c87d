package app.network2

import app.logformat.LogFormatter
import logging.Logger
import ql.g0_2
import ql.z_2
import java.net.SocketException

class ErrorLoggingInterceptor(private val logger: Logger) : z_2 {

    override fun a(chain: z_2.a_2): g0_2 {
        val request = chain.f()
        try {
            return chain.a(request)
        } catch (exception: SocketException) {
            val currentMethodAndUrl = request.h() + " " + LogFormatter.formatUrl(request.l())
            val wrapperException = Exception("Error while performing request $currentMethodAndUrl",
                exception)
            // The wrapper only adds method and URL to the log; callers receive the original
            // exception.
            logger.error(wrapperException)
            // Pass it up. No retries at this stage of requests.
            throw exception
        }

    }

}
