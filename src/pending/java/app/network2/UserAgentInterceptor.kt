package app.network2

import ql.g0_2
import ql.z_2

/**
 * An interceptor which sets the User-Agent header of each request to the provided value,
 * unless that value is empty.
 */
internal class UserAgentInterceptor(private val userAgent: String) : z_2 {

    override fun a(chain: z_2.a_2): g0_2 {
        // An empty userAgent forwards the request unchanged, keeping any User-Agent it already
        // carries.
        val requestWithUserAgent =
            if (userAgent.isEmpty()) chain.f() else chain.f().i().apply { j(USER_AGENT, userAgent) }
                .b()
        return chain.a(requestWithUserAgent)
    }

    companion object {

        private const val USER_AGENT = "User-Agent"

    }

}
