package app.network2

import okhttp3.Response
import okhttp3.Interceptor

/**
 * Interceptor that can be used to set the correct contentType header for the backend.
 * If you need to use octet-stream - please make sure you set that header explicitly in the request
 * and the implementation of this class will avoid using the standard hard codded one.
 */
class ContentTypeInterceptor internal constructor() : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val originalBuilder = request.newBuilder()
        val contentType = request.header(CONTENT_TYPE)

        // Only an explicit octet-stream Content-Type, in any case, is left alone. Every other
        // request, including one with no Content-Type or a JSON one, gets the XML Content-Type and
        // Accept headers.
        if (contentType == null || !contentType.equals(OCTET_STREAM, ignoreCase = true)) {
            originalBuilder.header(CONTENT_TYPE, CONTENT_TYPE_VALUE)
            originalBuilder.header(ACCEPT, ACCEPT_VALUE)
        }

        // The request is rebuilt through the builder even when no header was changed.
        return chain.proceed(originalBuilder.build())
    }

    companion object {

        const val ACCEPT = "Accept"
        const val CONTENT_TYPE = "Content-Type"
        private const val OCTET_STREAM = "application/octet-stream"
        /**
         * The charset value is sent inside double quotes.
         */
        private const val CONTENT_TYPE_VALUE = "text/xml; charset=\"utf-8\""
        private const val ACCEPT_VALUE = "text/xml"

    }
}
