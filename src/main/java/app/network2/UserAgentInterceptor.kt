package app.network2

import okhttp3.Response
import okhttp3.Interceptor

/**
 * An interceptor which sets the User-Agent header of each request to the provided value,
 * unless that value is empty.
 */
internal class UserAgentInterceptor(private val userAgent: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // An empty userAgent forwards the request unchanged, keeping any User-Agent it already
        // carries.
        val requestWithUserAgent =
            if (userAgent.isEmpty()) chain.request() else chain.request().newBuilder().apply { header(USER_AGENT, userAgent) }
                .build()
        return chain.proceed(requestWithUserAgent)
    }

    companion object {

        private const val USER_AGENT = "User-Agent"

    }

}
