/*
 * Builds one Retrofit instance over an OkHttp client for SOAP calls and hands out service proxies
 * from it through create. The constructor first derives the base URL, then builds the client, and
 * finally attaches that client to the Retrofit builder from createSoapRetrofitBuilder. The client
 * gets the four interceptors passed to createClientBuilder, an optional user-agent interceptor,
 * digest authentication and a content-type network interceptor. closeConnections drops idle pooled
 * connections without making the client unusable.
 */
package de.zalriza.efa.core.soap;

import client.ClientImpl;

import app.network2.ContentTypeInterceptor;
import app.network2.UserAgentInterceptor;
import app.tr064.SoapErrorInterceptor;
import app.tr064.Tr064PathInterceptor;
import app.tr064.WlanInterfaceRewriter;
import app.tr064.XmlEnvelopeFixer;
import app.util.CharSequences;
import app.util.Preconditions;

import http.HttpClientFactory;
import http.ServiceProvider;

import okhttp3.OkHttpClient;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;

import retrofit2.Retrofit;

/**
 * Configurable class which provides soap connections.
 */
class ConfiguredSoapClient implements ServiceProvider {

    private final OkHttpClient client;
    private final Retrofit retrofit;
    private final String baseUrl;
    private final ClientImpl.Settings config;
    private Dispatcher dispatcher;

    ConfiguredSoapClient(final ClientImpl.Settings config) {
        this.config = config;
        // baseUrl must be set before buildClient, which passes it to createClientBuilder; config
        // is already assigned because buildClient reads the field rather than a parameter.
        baseUrl = buildBaseUrl(config);
        final HttpClientFactory fritzHttpFactory = HttpClientFactory.getInstance();
        final Retrofit.Builder retrofitBuilder = fritzHttpFactory.createSoapRetrofitBuilder(config, baseUrl);
        client = buildClient(fritzHttpFactory);
        retrofitBuilder.client(client);
        retrofit = retrofitBuilder.build();
    }

    private String buildBaseUrl(final ClientImpl.Settings config) {
        final HttpUrl.Builder builder = config.toHttpUrl();
        // An explicit port is kept but must lie in 1 to 65535, so port 0 or 70000 is rejected
        // here; otherwise the port from getSecurityPort replaces it while the scheme from
        // toHttpUrl stays.
        if (config.hasExplicitPort()) {
            Preconditions.checkInRange(config.getPort(), "port", 1, 65535);
        } else {
            builder.port(config.getSecurityPort());
        }
        return builder.build().toString();
    }

    /**
     * Builds the http client with its interceptors and authentication.
     */
    private OkHttpClient buildClient(final HttpClientFactory fritzHttpFactory) {
        // Asynchronous calls of the built client run on the executor taken from the settings.
        dispatcher = new Dispatcher(config.getExecutor());
        final OkHttpClient.Builder clientBuilder = fritzHttpFactory.createClientBuilder(config, dispatcher, baseUrl, true,
                new WlanInterfaceRewriter(),
                new Tr064PathInterceptor(config),
                new SoapErrorInterceptor(config),
                new XmlEnvelopeFixer());
        // The username, when non-empty, is what UserAgentInterceptor receives; an empty one adds
        // no interceptor.
        final String userAgent = config.getUsername();
        if (!CharSequences.isEmpty(userAgent)) {
            clientBuilder.addInterceptor(new UserAgentInterceptor(userAgent));
        }
        // Authentication is added after the user-agent interceptor, so its cache interceptor runs
        // later in the application chain.
        SoapAuthConfigurer.configureFromConfig(config, clientBuilder);

        // As a network interceptor it runs for every request sent on the wire, including the retry
        // after a digest challenge.
        clientBuilder.addNetworkInterceptor(new ContentTypeInterceptor());
        return clientBuilder.build();
    }

    /**
     * Creates an implementation of the given service interface.
     */
    @Override
    public <T> T create(final Class<T> restDescriptorInterface) {
        return retrofit.create(restDescriptorInterface);
    }

    public void closeConnections() {
        // Only idle connections are closed; calls in flight keep theirs and the client stays
        // usable.
        client.connectionPool().evictAll();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
