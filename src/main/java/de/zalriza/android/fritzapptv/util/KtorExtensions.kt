/*
 * Adds GET helpers to HttpClient for fetching text and images. downloadContent returns the body
 * text whatever the status. downloadM3u runs it on the io dispatcher and turns any exception into
 * an empty string. downloadBitmap rejects non-success statuses and undecodable bodies with
 * IllegalStateException.
 */
package de.zalriza.android.fritzapptv.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import de.zalriza.android.fritzapptv.JLog
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import kotlinx.coroutines.withContext

object KtorExtensions {

    private val TAG = KtorExtensions::class.java.simpleName

    suspend fun HttpClient.downloadContent(url: String): String {
        JLog.i(TAG, "download $url")
        val response: HttpResponse = HttpStatement(
            HttpRequestBuilder()
                .apply {
                    url(url)
                    method = HttpMethod.Get
                },
            this
        ).execute()
        // No status check here, so an error page's body is returned as text too.
        return response.bodyAsText()
    }

    suspend fun HttpClient.downloadM3u(url: String): String {
        return try {
            val response = withContext(dispatchers.io) {
                downloadContent(url)
            }
            return response
        } catch (e: Exception) {
            JLog.e(HttpClient::class.java, "download $url", e)
            // An empty result cannot be told apart from an empty successful body.
            return ""
        }
    }

    suspend fun HttpClient.downloadBitmap(url: String): Bitmap {
        JLog.i(TAG, "download Bitmap $url")
        val response: HttpResponse = HttpStatement(
            HttpRequestBuilder()
                .apply {
                    url(url)
                    method = HttpMethod.Get
                },
            this
        ).execute()
        // Checked before reading the body so failed responses are never decoded.
        if (!response.status.isSuccess()) {
            error("download Bitmap $url failed: ${response.status}")
        }
        val byteArray = response.body<ByteArray>()
        // decodeByteArray yields null for data it cannot decode, which error turns into an
        // exception.
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
            ?: error("download Bitmap $url: body is not a decodable image");
    }
}
