package app.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Delegates to an optional [Interceptor] (used for mock transport) and otherwise proceeds unchanged.
 */
class DelegatingInterceptor : Interceptor {

    /**
     * While null, every request proceeds through the chain unchanged.
     */
    private var delegate: Interceptor? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        return delegate?.intercept(chain) ?: chain.proceed(chain.request())
    }
}
