package app.network

import client.ClientImpl.Settings
import de.zalriza.efa.core.soap.SoapComponent
import dg.DgApi
import eg.EgApi
import http.ServiceHolder
import tr064.DeviceConfigTr064
import java.util.concurrent.Executor

/**
 * Holds the REST services for one Settings instance, creating the SOAP client, interceptor,
 * Retrofit factory and both API proxies eagerly in declaration order, then choosing in init what
 * services exposes. release shuts the SOAP client down and cancels the client's REST calls.
 */
class ServiceProvider(
    override val config: Settings
) : ServiceHolder<ServiceAccess> {

    private var _services: ServiceAccess? = null
    private val soapClient: SoapComponent = SoapComponent(config)
    private val mockInterceptor: DelegatingInterceptor = DelegatingInterceptor()
    private val retrofitFactory: ApiServiceFactory = ApiServiceFactory(
        config,
        DeviceConfigTr064(soapClient),
        mockInterceptor
    )
    private val executor: Executor? = retrofitFactory.retrofit.callbackExecutor()
    private val dgApi: DgApi = retrofitFactory.createService(DgApi::class.java)
    private val egApi: EgApi = retrofitFactory.createService(EgApi::class.java)

    /**
     * This is never null after construction, because init always assigns _services.
     */
    override val services: ServiceAccess
        get() = _services!!

    init {
        initServices(config)
    }

    private fun initServices(config: Settings) {
        val cache = config.cache
        // A non-null config.cache is exposed as it is; the proxies created above are used only
        // when no cache is set.
        _services = if (cache != null) {
            cache
        } else {
            object : ServiceAccess {
                override val egApi: EgApi = this@ServiceProvider.egApi
                override val dgApi: DgApi = this@ServiceProvider.dgApi
            }
        }
    }

    fun release() {
        soapClient.shutdown()
        retrofitFactory.cancelAll()
    }
}
