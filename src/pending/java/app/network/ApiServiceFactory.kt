/*
 * Builds one Retrofit instance, using Gson with the numeric enum adapter, on an OkHttpClient whose
 * calls run on the settings' single-thread executor, and hands out service implementations from
 * it. Property order matters: baseUrl must be set before createOkHttpClient reads it, and
 * okHttpClient before retrofit is built. cancelAll stops the queued and running calls through the
 * client's dispatcher.
 */
package app.network

import app.network2.UserAgentInterceptor
import app.util.Preconditions
import client.ClientImpl.Settings
import com.google.gson.GsonBuilder
import http.NetworkHelper
import http.ServiceCreator
import tr064.DeviceConfigTr064
import java.util.concurrent.ThreadPoolExecutor
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Creates the REST services on top of a dedicated [OkHttpClient].
 */
class ApiServiceFactory(
    private val config: Settings,
    private val deviceConfig: DeviceConfigTr064,
    private val mockInterceptor: DelegatingInterceptor,
) : ServiceCreator {

    private val baseUrl: String = buildBaseUrl(config)
    private var dispatcher: Dispatcher? = null
    private val okHttpClient: OkHttpClient = createOkHttpClient(NetworkHelper.create())
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder()
            .registerTypeAdapterFactory(EnumTypeAdapterFactory())
            .create()))
        .build()

    /**
     * The port comes from the first matching flag: secure forces 80, debug only checks that
     * config.port lies in 1..65535 and keeps the builder's port, and otherwise a present local
     * security port replaces it.
     */
    private fun buildBaseUrl(config: Settings): String = config.toHttpUrl()
        .apply {
            if (config.isSecure) {
                port(80)
            } else if (config.isDebug) {
                Preconditions.checkInRange(config.port, "port", 1, 65535)
            } else if (config.hasLocalSecurityPort) {
                port(config.localSecurityPortRestWebService().toInt())
            }
        }.build().toString()

    private fun createOkHttpClient(networkHelper: NetworkHelper): OkHttpClient {
        val executor: ThreadPoolExecutor = config.singleThreadExecutor()
        val newDispatcher = Dispatcher(executor)
        dispatcher = newDispatcher
        // The session interceptor goes to the helper's builder, and the user-agent and mock
        // interceptors are added to that builder afterwards.
        val builder: OkHttpClient.Builder = networkHelper
            .createBuilder(
                config,
                newDispatcher,
                baseUrl,
                true,
                SessionIdInterceptor(
                    config,
                    deviceConfig
                )
            )
        // An empty username counts as absent, so no user-agent interceptor is added.
        val userAgent = config.username?.ifEmpty { null }
        if (null != userAgent) {
            builder.addInterceptor(UserAgentInterceptor(userAgent))
        }
        // The mock delegate is installed only when SSL is suppressed; otherwise requests never
        // pass through it.
        if (config.isSslSuppressed) {
            builder.addInterceptor(mockInterceptor)
        }
        return builder.build()
    }

    override fun <T> createService(service: Class<T>): T {
        return retrofit.create(service)
    }
    fun cancelAll() {
        okHttpClient.dispatcher.cancelAll()
    }
}
