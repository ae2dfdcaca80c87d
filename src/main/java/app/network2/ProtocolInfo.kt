package app.network2

import okhttp3.Request
import okhttp3.Response
import java.util.regex.Pattern

/**
 * Holds detailed information concerning the protocol which is used in the [network request][Request] or [response][Response].
 * Depending on the protocol they influence if and how the contents of requests/responses should be logged.
 */
internal class ProtocolInfo private constructor(
    val protocol: Protocol,
    val action: String
) {

    /**
     * Represents the different protocols which can occur in network requests and -responses.
     * Note that this protocols refer to the semantic level and not the syntactic level.
     * That means that these protocols indicate less the transport mechanism but instead the type
     * of the structure of the transmitted contents.
     */
    internal enum class Protocol {
        UNSPECIFIED, SOAP, REST
    }


    /**
     *
     *
     * Determines, if the provided [response] represents an error response according to the
     * semantics of the instance's [protocol].
     *
     *
     * For SOAP this indicated by a `HTTP` Status Code "500". For REST this indicated by a
     * `HTTP` Status Code "400".
     *
     * @param response Response which has to be checked against to the protocol.
     * @return `true` if the response represents an error according to the protocol, `false` otherwise.
     */
    internal fun isErrorResponse(response: Response): Boolean {
        // Only 500 counts as an error for SOAP and only 400 for REST; other 4xx or 5xx codes
        // return false, and UNSPECIFIED never reports an error.
        when (protocol) {
            Protocol.SOAP -> return response.code == 500
            Protocol.REST -> return response.code == 400
            else -> return false
        }
    }

    /**
     *
     *
     * Determines, if the content type of the provided [request] matches the instance's [protocol].
     *
     *
     * For example the protocol value SOAP is corresponding to the HTTP content type "text" a REST
     * protocol is already indicated by the content type "json".
     *
     * @param request Request which has to be checked against to the protocol.
     * @return `true` if the request as the [Content-Type][.KEY_CONTENT_TYPE] header matching
     * the instance's [protocol], `false` otherwise.
     */
    internal fun matchesRequest(request: Request): Boolean {
        // A null header value never matches.
        val contentType = request.header(KEY_CONTENT_TYPE)
        return matchesContentType(contentType)
    }

    /**
     *
     *
     * Determines, if the content type of the provided [response] matches the instance's [protocol].
     *
     *
     * For example the protocol value SOAP is corresponding to the HTTP content type "text" a REST
     * protocol is already indicated by the content type "json".
     *
     * @param response Response which has to be checked against to the protocol.
     * @return `true` if the response as the [Content-Type][.KEY_CONTENT_TYPE] header matching
     * the instance's [protocol], `false` otherwise.
     */
    internal fun matchesResponse(response: Response): Boolean {
        val contentType = response.header(KEY_CONTENT_TYPE)
        return matchesContentType(contentType)
    }

    private fun matchesContentType(headerValue: String?): Boolean {
        when (protocol) {
            // This is a case-sensitive prefix match, so "text/xml; charset=utf-8" and "text/plain"
            // both count as SOAP.
            Protocol.SOAP -> return headerValue?.startsWith(VALUE_CONTENT_TYPE_SOAP) ?: false
            Protocol.REST -> return headerValue?.startsWith(VALUE_CONTENT_TYPE_JSON) ?: false
            else -> return false
        }
    }

    companion object {

        private const val SOAP_ACTION_HEADER = "SOAPACTION"

        // header key/values
        const val KEY_CONTENT_TYPE = "Content-Type"
        /**
         * Only the media-type prefix is compared, so parameters such as charset are ignored.
         * ContentTypeInterceptor's "text/xml" value passes this check.
         */
        const val VALUE_CONTENT_TYPE_SOAP = "text/"
        const val VALUE_CONTENT_TYPE_JSON = "application/json"

        /**
         * For example, "/api/v2/users" matches. "/api/users" does not, and neither does
         * "/app/api/v2/x", because matches() needs the whole string. No whitespace is allowed
         * after the version.
         */
        private val restPathPattern = Pattern.compile("/api/v\\d+/\\S*")

        /**
         * Tries to derive the type of the request's protocol from its provided values.
         *
         *
         * A protocol value of "UNSPECIFIED" means, that the protocol couldn't be identified.
         *
         * @param request The request from which the protocol should be derived.
         * @return A POJO containing the type of the request's protocol and potentially additional meta information.
         */
        fun fromRequest(request: Request): ProtocolInfo {
            val extractedAction: String?

            // look for SOAP protocol values
            val soapAction = request.header(SOAP_ACTION_HEADER)
            // An empty SOAPACTION header is treated as absent.
            if (soapAction != null && soapAction.isNotEmpty()) {
                extractedAction = soapAction
            } else {
                extractedAction = null
            }

            // SOAP takes precedence, so a request with both a SOAPACTION header and an /api/vN/
            // path is SOAP.
            if (extractedAction != null) {
                return ProtocolInfo(Protocol.SOAP, extractedAction) // found
            }

            // look for REST protocol values
            val restPathMatcher = restPathPattern.matcher(request.url.encodedPath)
            // The whole value of request.url.encodedPath has to fit the pattern, not just a part of it.
            if (restPathMatcher.matches() && restPathMatcher.start() == 0) {
                // REST and UNSPECIFIED carry an empty action, which appears as an empty field in
                // the log lines.
                return ProtocolInfo(Protocol.REST, "") // found
            }
            return ProtocolInfo(Protocol.UNSPECIFIED, "") // nothing found
        }
    }
}
