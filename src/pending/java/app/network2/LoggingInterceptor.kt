package app.network2

import app.logformat.LogFormatter
import app.util.Preconditions
import app.util.RequestTimer
import app.util.ResponseUtils
import client.ClientImpl
import http.BodyFormat
import okio.Buffer
import logging.Logger
import okhttp3.Request
import okhttp3.Response
import okhttp3.Headers
import okhttp3.Interceptor
import java.io.IOException

/**
 *
 *
 * Intercepts and logs meta information, headers and bodies of network requests and -responses.
 * Allows to configure the level of details of the logging via the provided [Logger] instance.
 */
internal class LoggingInterceptor : Interceptor {

    private val logger: Logger
    /**
     * This stays null when the interceptor is built from a Logger alone, and then the base URL is
     * never logged.
     */
    private var config: ClientImpl.Settings? = null // optional settings, used to log the base URL

    /**
     * @param logger Object which is used for the logging itself; implements actual logging routines.
     */
    constructor(logger: Logger) {
        Preconditions.checkNotNull(logger, "logger")
        this.logger = logger
    }

    /**
     * @param config [ClientImpl.Settings] as well as the `Logger`.
     */
    constructor(config: ClientImpl.Settings) : this(config.getLogger()) {
        this.config = config
    }

    /**
     *
     *
     * Intercepts the [Chain] in order to do the actual logging.
     *
     * @param chain The chain whose request has to be logged and which has to be executed.
     * @return [Response] which is originating from attempting to execute the provided [Chain].
     * Any exception thrown while executing the request is logged and passed on.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        // extract the current request
        val request = chain.request()
        // The request object's hash code tags the request, response and failure lines so they can
        // be paired. It is not guaranteed to be unique.
        val requestId = request.hashCode()
        val methodAndUrl = request.url.toString()
        // The timer is keyed by this string, so both stop calls below must use the same value.
        RequestTimer.start(methodAndUrl)
        // derive protocol from request
        val contentProtocol = ProtocolInfo.fromRequest(request)
        // log request headers, body and meta data
        logRequest(request, requestId, contentProtocol)
        // Level 1 adds headers and level 2 adds bodies; the basic request and response lines are
        // always logged.
        if (logger.isLoggable(1)) { // headers level
            logHeaders(request.headers)
        }
        if (logger.isLoggable(2)) { // body level
            logRequestBody(request, contentProtocol)
        }

        // perform the actual request
        var response: Response
        try {
            response = chain.proceed(request) // request is executed
        } catch (e: Exception) {
            // The timer is stopped on failure too, so every start has a matching stop.
            val responseTime = RequestTimer.stop(methodAndUrl)
            // At level 2 the body was already logged above. Below that level it is logged only
            // now, to give context for the failure.
            if (!logger.isLoggable(2)) { // avoid to log the body twice! (see error case below)
                logRequestBody(request, contentProtocol)
            }
            logFailure(request, requestId, contentProtocol, e, responseTime,
                e.cause
            )
            // The caught exception itself is rethrown after logging, so callers see the same
            // failure.
            throw e
        }

        // log response headers and body
        if (!logger.isLoggable(2) && contentProtocol.isErrorResponse(response)) {
            logRequestBody(request, contentProtocol)
        }
        val responseTime = RequestTimer.stop(methodAndUrl)
        logResponse(response, requestId, contentProtocol, responseTime)
        if (logger.isLoggable(1)) {
            logHeaders(response.headers)
        }
        // Error response bodies are logged at every level, not only at level 2.
        if (logger.isLoggable(2) || contentProtocol.isErrorResponse(response)) {
            logResponseBody(response, contentProtocol)
        }
        return response
    }

    /**
     * Reads the body of the provided `request`. The result is a [String] containing the body in
     * the format as it was provided.
     *
     * @param request The request whose body has to be read.
     * @return The body of the provided `request` as it was provided.
     */
    private fun readBody(request: Request): String {
        try {
            val buffer = Buffer()
            // The body is taken from a request rebuilt through its builder. A null body writes
            // nothing to the buffer.
            val body = request.newBuilder().build().body
            body?.writeTo(buffer)
            return buffer.readUtf8()
        } catch (e: IOException) {
            // An IOException becomes the logged text instead of propagating.
            return "couldn't read body " + e.message
        }

    }

    /**
     * Logs all headers of the provided `headers`. Values of headers with multiple value will
     * be concatenated.
     *
     * @param headers The headers which has to be logged.
     */
    private fun logHeaders(headers: Headers) {
        // Headers are emitted in the order returned by LogFormatter.sortHeaders, one line per
        // name.
        val headerEntries = LogFormatter.sortHeaders(headers!!.toMultimap()).entries
        val logMessage = StringBuilder()

        for ((key, values) in headerEntries) {
            val valueBuilder = StringBuilder()
            val it = values!!.iterator()
            while (it.hasNext()) {
                valueBuilder.append(it.next())
                // Values are joined, e.g. Accept with "a" and "b" gives "Accept: a, b".
                if (it.hasNext()) valueBuilder.append(", ")
            }

            val headerValue = valueBuilder.toString()
            logMessage.append("$key: $headerValue\n")
        }
        logger.log(logMessage.toString())
    }

    /**
     *
     *
     * Do the actual logging of a request's core information: the HTTP method, the request's hash,
     * the URL, the protocol's action and, if SSL is suppressed, the base URL.
     *
     * @param request The request itself.
     * @param hash The hash of the request whos value is used for request identification.
     * @param contentProtocol Additional meta information concerning the content of the request.
     */
    private fun logRequest(request: Request?, hash: Int, contentProtocol: ProtocolInfo?) {
        val logFormat = "--> [%s][%s] %s %s %s"
        // request.method fills the first bracket, as response.request.method does in logResponse.
        val requestId = request!!.method

        val requestHash = hash
        val httpMethod = LogFormatter.formatUrl(request.url)
        val protocol = contentProtocol!!.action

        var SSLInfo = ""
        // The base URL is appended only when settings were given and SSL is suppressed; otherwise
        // the last field is empty.
        if (config != null && config!!.isSslSuppressed()) {
            SSLInfo = "[" + config!!.getBaseUrl() + "]"
        }
        val logMessage = String.format(logFormat, requestId, requestHash, httpMethod,
            protocol, SSLInfo)
        logger.log(logMessage)
    }

    /**
     * Logs the body of the request. The body is thereby retrieved from the request itself.
     *
     * @param request The request whose body has to be logged.
     * @param contentProtocol The currently used protocol of the request taken from its headers.
     */
    private fun logRequestBody(request: Request, contentProtocol: ProtocolInfo) {
        // A body is logged only when its Content-Type fits the detected protocol, so UNSPECIFIED
        // requests never log a body.
        if (contentProtocol.matchesRequest(request)) { // log only corresponding formats
            val protocol = contentProtocol.protocol
            var body: String? = null
            when (protocol) {
                ProtocolInfo.Protocol.SOAP -> body = LogFormatter.formatXml(readBody(request), BodyFormat.DEFAULT)
                ProtocolInfo.Protocol.REST -> body = LogFormatter.formatJson(readBody(request), BodyFormat.DEFAULT)
                else -> body = null
            }
            // Empty formatted bodies are not logged.
            if (body != null && !body.isEmpty()) logger.log("=== REQUEST BODY ===\n$body\n")
        }
    }

    /**
     *
     *
     * Do the actual logging in case of errors during the request.
     *
     * @param request The request itself.
     * @param hash The hash of the request whose value is used for request identification.
     * @param contentProtocol Additional meta information concerning the content of the failing request.
     * @param exception The exception that occurred while the normal operation of the request.
     * @param duration The request's execution duration until the failed occurred.
     * @param cause The cause of the exception if available.
     */
    private fun logFailure(request: Request, hash: Int, contentProtocol: ProtocolInfo, exception: Exception?, duration: Long, cause: Throwable?) {
        val logFormat = "?-- ERROR! [%s][%s] %s %s [%sms]\n" +
                "?--- %s\n" +
                "?--- %s"
        val requestId = request.method
        val requestHash = hash
        val httpMethod = LogFormatter.formatUrl(request.url)
        val protocol = contentProtocol.action
        val runtime = duration

        // The only caller passes the caught exception, so it is never null here.
        val errorMessage = exception!!.message
        // A missing cause or cause message prints "no cause".
        val reason = cause?.message ?: "no cause"

        val logMessage = String.format(logFormat, requestId, requestHash, httpMethod, protocol, runtime, errorMessage, reason)
        logger.log(logMessage)
    }

    /**
     * Logs meta information corresponding to the response's HTTP method, hash, URL, used protocol,
     * status code and request runtime.
     *
     * @param response The response itself.
     * @param hash The hash of the request whose value is used for request identification.
     * @param contentProtocol Additional meta information concerning the content of the response.
     * @param duration The requests execution's duration.
     */
    private fun logResponse(response: Response, hash: Int, contentProtocol: ProtocolInfo, duration: Long) {
        val logFormat = "<-- [%s][%s] %s %s [StatusCode %s][%sms]"
        val requestMethod = response.request.method // we need the GET, POST, ... from here
        val requestHash = hash
        val httpMethodAndUrl = LogFormatter.formatUrl(response.request.url)
        val protocol = contentProtocol.action
        val httpCode = response.code
        val runtime = duration
        val logMessage = String.format(logFormat, requestMethod,
            requestHash, httpMethodAndUrl, protocol, httpCode,
            runtime)
        logger.log(logMessage)
    }

    /**
     * Logs the body of the response. The body is thereby retrieved from the response itself.
     *
     * @param response The response whose body has to be logged.
     * @param contentProtocol The currently used protocol of the response taken from its headers.
     */
    private fun logResponseBody(response: Response, contentProtocol: ProtocolInfo) {
        // As with requests, the Content-Type must fit the protocol; UNSPECIFIED never logs a body.
        if (contentProtocol.matchesResponse(response)) {
            val protocol = contentProtocol.protocol
            var body: String? = null
            when (protocol) {
                ProtocolInfo.Protocol.SOAP -> body = LogFormatter.formatXml(ResponseUtils.bodyAsString(response), BodyFormat.DEFAULT)
                ProtocolInfo.Protocol.REST -> body = LogFormatter.formatJson(ResponseUtils.bodyAsString(response), BodyFormat.DEFAULT)
                else -> body = null
            }
            if (body != null && !body.isEmpty()) logger.log("=== RESPONSE BODY ===\n$body\n")
        }
    }
}
