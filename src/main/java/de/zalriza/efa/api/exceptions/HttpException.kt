package de.zalriza.efa.api.exceptions

/**
 * An HTTP response with a status the SDK does not turn into a more specific exception.
 */
class HttpException(
    val code: Int,
    val description: String?,
    val errorBody: String?,
) : Exception("HTTP $code $description") {
    val statusCode: Int
        get() = code
}
