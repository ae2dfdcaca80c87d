package http;

import client.ClientImpl;

import de.zalriza.efa.core.soap.converter.SoapConverterFactory;
import de.zalriza.efa.core.soap.converter.SoapResponseConverter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.simpleframework.xml.core.Persister;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Builds the http clients and Retrofit builders of the SOAP stack.
 */
public class HttpClientFactory {

    private static final HttpClientFactory INSTANCE = new HttpClientFactory();

    public static HttpClientFactory getInstance() {
        return INSTANCE;
    }

    /**
     * SOAP actions: envelopes built and read by {@link SoapConverterFactory}.
     */
    public Retrofit.Builder createSoapRetrofitBuilder(final ClientImpl.Settings config, final String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(SoapConverterFactory.create(config));
    }

    /**
     * Plain XML documents (device descriptions, SCPDs).
     */
    public Retrofit.Builder createRetrofitBuilder(final String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        return new SoapResponseConverter<>((Class<?>) type, new Persister(), null);
                    }
                });
    }

    /**
     * Timeouts come from the settings; the interceptors run in the given order. The explicit-port
     * flag only matters for https (certificate checks), which the plain-http TR-064 port does not
     * use.
     */
    public OkHttpClient.Builder createClientBuilder(final ClientImpl.Settings config,
                                                    final Dispatcher dispatcher,
                                                    final String baseUrl,
                                                    final boolean explicitPort,
                                                    final Interceptor... interceptors) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .connectTimeout(config.getTimeoutMillis(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getTimeoutMillis(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getTimeoutMillis(), TimeUnit.MILLISECONDS);
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        return builder;
    }
}
