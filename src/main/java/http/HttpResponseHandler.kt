/*
 * Turns Retrofit responses into either their body or a typed exception. For a successful response,
 * unwrapResponse returns the body, but when the request path ends in ".lua" it first checks the
 * body text for a SOAP error and throws if it finds one. For a failed response, it reads the error
 * body once and passes it through a fixed chain of handlers: 503 brute-force notice, then 500 SOAP
 * parsing, then 400 REST errors. If none of these throws, it falls back to a plain HttpException.
 * unwrapResponseOrThrow skips all of this classification.
 */
package http

import de.zalriza.efa.api.exceptions.EmptyHttpBodyException
import de.zalriza.efa.api.exceptions.HttpException
import de.zalriza.efa.api.exceptions.RestException
import de.zalriza.efa.api.exceptions.SoapException
import de.zalriza.efa.api.models.RestError
import de.zalriza.efa.core.soap.SoapError
import app.util.bodyStringOrNull
import client.ClientImpl
import okhttp3.ResponseBody
import retrofit2.Response

object HttpResponseHandler {

    /**
     * This method checks for the response object and returns the body object of the given response type. It throws
     * exceptions if there is an error. If you don't what to execute the complex logic for the error responses you can
     * use [unwrapResponseOrThrow]
     */
    @JvmStatic
    fun <T : Any> unwrapResponse(response: Response<T>, config: ClientImpl.Settings?): T {
        if (response.isSuccessful) {
            val body = response.body()
            // the body of a .lua response may carry a SOAP error
            if (response.raw().request.url.encodedPath.endsWith(".lua")) {
                // The safe cast yields null when T is not ResponseBody, so the SOAP check is then
                // skipped.
                val fileBoxString = response.body() as? ResponseBody?
                fileBoxString
                    ?.bodyStringOrNull()
                    ?.let { str -> if (SoapError.isSoapError(str)) str else null }
                    ?.also { str -> handleSoapError(errorBodyString = str, config = config) }
            }
            // A successful response with a null body still counts as failure.
            return body ?: throw EmptyHttpBodyException()
        }
        val responseCode = response.code()
        // An OkHttp body stream can be read only once, so it is turned into a string here and
        // shared by every handler below.
        val errorBodyString = response.errorBody()?.string()
        // Handler order matters because each one may throw; for example, a 500 whose body does not
        // parse as SOAP falls through to the generic HttpException.
        handleBruteForceProtection(responseCode = responseCode, config = config)
        handleSoapServerError(
            responseCode = responseCode,
            errorBodyString = errorBodyString,
            config = config,
        )
        handleRestError(responseCode = responseCode, errorBodyString = errorBodyString)
        throw HttpException(
            code = responseCode,
            description = response.message(),
            errorBody = errorBodyString,
        )
    }

    private fun handleBruteForceProtection(
        responseCode: Int,
        config: ClientImpl.Settings?
    ) {
        if (responseCode != 503) return
        // The brute-force callback fires only when settings are present and isDebug is true.
        config
            ?.takeIf { it.isDebug }
            ?.also { s ->
                (s.logger.d("Brute Force Protection detected (HTTP Error 503 while being remote)"))
                s.coreSettings.onBruteForceProtectionDetected()
            }
    }

    @Throws(RestException::class)
    private fun handleRestError(responseCode: Int, errorBodyString: String?) {
        if (responseCode == 400) {
            // A 400 with a null or empty error list does not throw here, so the caller goes on to
            // HttpException.
            RestError.parseList(errorBodyString)
                ?.takeIf { it.isNotEmpty() }
                ?.also { throw RestException(errors = it) }
        }
    }

    @Throws(SoapException::class)
    private fun handleSoapError(errorBodyString: String?, config: ClientImpl.Settings?) {
        // An unparseable body returns without throwing, but any parsed SOAP error always ends in
        // SoapException after the side effects below.
        SoapError.parse(errorBodyString)?.also { soapError ->
            if (config?.takeIf { isBruteForceProtectionError(soapError) } != null) {
                (config.logger.d("Brute Force Protection detected (SOAP Error 401)"))
                config.coreSettings.onBruteForceProtectionDetected()
            }
            if (config?.takeIf { "866" == soapError.errorCode } != null) {
                // error code 866: forget the stored device id
                config.deviceId = null
            }
            throw SoapException(
                soapError.errorCode,
                soapError.errorDescription,
            )
        }
    }

    @Throws(SoapException::class)
    private fun handleSoapServerError(
        responseCode: Int,
        errorBodyString: String?,
        config: ClientImpl.Settings?
    ) {
        // Only HTTP 500 is treated as a possible SOAP fault.
        if (responseCode == 500) {
            handleSoapError(errorBodyString, config)
        }
    }

    @JvmStatic
    fun <T : Any> unwrapResponseOrThrow(response: Response<T>): T {
        if (response.isSuccessful) {
            return response.body() ?: throw EmptyHttpBodyException()
        }
        throw HttpException(
            code = response.code(),
            description = response.message(),
            errorBody = response.errorBody()?.string(),
        )
    }
}
