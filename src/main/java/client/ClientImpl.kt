package client

import android.util.Log
import cache.CachePersister
import com.burgstaller.okhttp.digest.CachingAuthenticator
import de.zalriza.efa.core.soap.SoapComponent
import de.zalriza.efa.core.soap.SoapDescriptionsCache
import de.zalriza.efa.core.soap.SoapServices
import logging.Logger
import okhttp3.HttpUrl
import tr064.MediaTr064
import zalveto.ZalveTo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * A client of one box over TR-064 (SOAP with digest auth); [stop] releases its connections.
 */
open class ClientImpl(val settings: Settings) : HttpClient {

    private val soapComponent = SoapComponent(settings)

    init {
        // The descriptions cache initializes on the settings' single-thread executor; a task
        // queued behind it returns once the cache is ready for the first call.
        settings.executor.submit {}.get()
    }

    private val services: SoapServices = soapComponent.services

    override val core: BoxCore = BoxCore(settings, services.accountService)

    private val media = BoxMedia(
        settings,
        MediaTr064(services.upnpService, settings),
        ZalveTo(services.diagnosticsService, settings),
    )

    override fun media(): BoxMedia = media

    override fun options(): BoxMedia = media

    fun stop() {
        soapComponent.shutdown()
    }

    /**
     * Tells when the box blocks logins after failed attempts.
     */
    class CoreSettings {
        @Volatile
        var isBruteForceProtectionDetected = false
            private set

        fun onBruteForceProtectionDetected() {
            isBruteForceProtectionDetected = true
        }
    }

    /**
     * Where and how the client reaches the box. A port of 0 means none was given.
     */
    class Settings(val host: String, var port: Int) {
        var isSecure = false
        var securityPort = 0
        var timeoutMillis = 8000L
        var isDebug = false

        /**
         * The credentials for digest auth; empty ones mean no auth.
         */
        var digestCredentials: BoxCredentials = BoxCredentials("", "")

        /**
         * The digest authenticator's cache, shared by its interceptor and authenticator.
         */
        var authCache: MutableMap<String, CachingAuthenticator> = ConcurrentHashMap()
            private set
        var logger: Logger = LogcatLogger
        var descriptionsCache: SoapDescriptionsCache? = null
        var listener: CachePersister? = null

        /**
         * Sent as the token of the SOAP header when set.
         */
        var deviceId: String? = null
        var soapIf: SoapServices? = null
        val coreSettings = CoreSettings()

        /**
         * One thread at most, which ends when idle.
         */
        var executor: ThreadPoolExecutor = ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, LinkedBlockingQueue()) { r ->
            Thread(r, "BoxClient").apply { isDaemon = true }
        }
            private set

        val username: String
            get() = digestCredentials.username ?: ""

        fun hasExplicitPort(): Boolean = port != 0

        fun toHttpUrl(): HttpUrl.Builder = HttpUrl.Builder()
            .scheme(if (isSecure) "https" else "http")
            .host(host)
            .apply { if (hasExplicitPort()) port(port) }

        /**
         * The same box and credentials; the descriptions cache only if [withDescriptions].
         */
        fun copy(withDescriptions: Boolean): Settings = Settings(host, port).also {
            it.isSecure = isSecure
            it.securityPort = securityPort
            it.timeoutMillis = timeoutMillis
            it.isDebug = isDebug
            it.digestCredentials = digestCredentials
            it.authCache = authCache
            it.logger = logger
            it.listener = listener
            it.deviceId = deviceId
            it.executor = executor
            if (withDescriptions) it.descriptionsCache = descriptionsCache
        }
    }

    private object LogcatLogger : Logger {
        override fun debug(message: String) {
            Log.d("BoxClient", message)
        }

        override fun error(message: String) {
            Log.e("BoxClient", message)
        }

        override fun error(throwable: Throwable) {
            Log.e("BoxClient", throwable.toString(), throwable)
        }
    }
}
