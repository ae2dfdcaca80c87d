/*
 * Downloads text and bitmaps over HTTP through one shared KtorUtils instance. Each download builds
 * its own OkHttp-backed client with createHttpClient, hands it to KtorExtensions and closes it
 * afterwards.
 */
package de.zalriza.android.fritzapptv.util

import android.graphics.Bitmap
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout

open class KtorUtils() {

    companion object {
        private val instance = KtorUtils()
        fun getInstance(): KtorUtils { return instance }
    }

    open suspend fun downloadContent(url: String): String {
        // use closes the client even when the download throws, so no client outlives its request.
        createHttpClient().use { client->
            return with(KtorExtensions) { client.downloadContent(url) }
        }
    }

    open suspend fun downloadBitmap(url: String): Bitmap {
        createHttpClient().use { client->
            return with(KtorExtensions) { client.downloadBitmap(url) }
        }
    }

    open suspend fun downloadImageBitmap(adr: String): ImageBitmap {
        // Converts the downloaded Android bitmap for Compose, and any failure from downloadBitmap
        // propagates unchanged.
        return downloadBitmap(adr).asImageBitmap()
    }

    /** Erstellt für jeden Download einen eigenen Client mit Weiterleitungen und 8 s Timeout. */
    open fun createHttpClient(): HttpClient {
        return HttpClient(OkHttp){
            followRedirects = true

            install(HttpTimeout){
                requestTimeoutMillis = 8000
            }
        }
    }
}
