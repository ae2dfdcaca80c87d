/*
 * Adds a session-id authorization header to each REST call and renews the id through the TR-064
 * device config when needed. The id is kept in sessionId across calls. intercept renews it first
 * when it is null or empty; otherwise it sends the request with the cached id and retries once
 * after renewing if the device rejects it.
 */
package app.network

import client.ClientImpl.Settings
import de.zalriza.efa.api.models.RestError
import tr064.DeviceConfigTr064
import app.util.BodyReader
import java.net.HttpURLConnection
import okhttp3.Call
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends requests with the session id as authorization header and renews the session id
 * when it is missing or rejected.
 */
class SessionIdInterceptor(
    private val config: Settings,
    private val deviceConfig: DeviceConfigTr064
) : Interceptor {

    private var sessionId: String? = null

    private fun buildAuthHeader(): Headers =
        Headers.headersOf("authorization", "AVM-SID $sessionId")

    @Suppress("TooGenericExceptionCaught")
    private fun renewSessionId(enclosingCall: Call) {
        // Any exception, or a response flagged as unset, leaves sessionId null, so the next
        // intercepted call renews again.
        sessionId = try {
            config.logger.d("renewing sessionId (REST)")
            val response = deviceConfig.requestSid(enclosingCall)
            if (response.isUnset) {
                null
            } else {
                response.sid
            }
        } catch (e: Exception) {
            config.logger.d("renew sessionId failed (REST): ${e.message}")
            null
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestUrl = originalRequest.url

        if (sessionId.isNullOrEmpty()) {
            // After a renewal up front, the request is sent once with no rejection check or retry.
            renewSessionId(chain.call())
            // build new request with authorization header
            return chain.proceed(
                originalRequest
                    .newBuilder()
                    .url(requestUrl)
                    .headers(buildAuthHeader())
                    .build()
            )
        }

        // headers() replaces the original header set, so the request carries only the
        // authorization header.
        val response = chain.proceed(
            originalRequest
                .newBuilder()
                .url(requestUrl)
                .headers(buildAuthHeader())
                .build()
        )

        // retry request with renewed session id
        val responseHasError = (response.code == HttpURLConnection.HTTP_FORBIDDEN
                || response.code == HttpURLConnection.HTTP_BAD_REQUEST && null != RestError.parseList(BodyReader.readBody(response))
            ?.takeIf { l ->
                l.any { r -> r.code == 202 || r.code == 3001 }
            })
        // Rejection means a 403, or a 400 whose body parses into errors that include code 202 or
        // 3001. The first response is closed before the request is sent again, and the retried
        // response is returned whatever its status.
        if (responseHasError) {
            response.close()
            renewSessionId(chain.call())
            val request = originalRequest
                .newBuilder()
                .url(requestUrl)
                .headers(buildAuthHeader())
                .build()
            return chain.proceed(request)
        }
        return response
    }
}
