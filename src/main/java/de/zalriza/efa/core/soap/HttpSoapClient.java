/*
 * Builds a Retrofit instance for SOAP calls that defaults to plain HTTP, over an OkHttp client
 * with only the path interceptor passed to createClientBuilder, an optional user-agent
 * interceptor, digest authentication and a content-type network interceptor. The constructor sets
 * config, then baseUrl, then the client, since buildClient reads both fields. create returns
 * Retrofit proxies and closeConnections evicts idle pooled connections.
 */
package de.zalriza.efa.core.soap;

import client.ClientImpl;

import app.network2.ContentTypeInterceptor;
import app.network2.UserAgentInterceptor;
import app.tr064.Tr064PathInterceptor;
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
class HttpSoapClient implements ServiceProvider {

    private final OkHttpClient client;
    private final Retrofit retrofit;
    private final String baseUrl;
    private final ClientImpl.Settings config;
    private Dispatcher dispatcher;

    HttpSoapClient(final ClientImpl.Settings config) {
        this.config = config;
        baseUrl = buildBaseUrl(config);
        final HttpClientFactory fritzHttpFactory = HttpClientFactory.getInstance();
        // Unlike ConfiguredSoapClient, the Retrofit builder here comes from createRetrofitBuilder
        // with the base URL alone, not the settings.
        final Retrofit.Builder retrofitBuilder = fritzHttpFactory.createRetrofitBuilder(baseUrl);
        client = buildClient(fritzHttpFactory);
        retrofitBuilder.client(client);
        retrofit = retrofitBuilder.build();
    }

    private String buildBaseUrl(final ClientImpl.Settings config) {
        final HttpUrl.Builder builder = config.toHttpUrl();
        // Without an explicit port the URL is forced to http on port 49000, whatever scheme
        // toHttpUrl gave; an explicit port keeps the scheme and must lie in 1 to 65535.
        if (config.hasExplicitPort()) {
            Preconditions.checkInRange(config.getPort(), "port", 1, 65535);
        } else {
            builder.scheme("http").port(49000);
        }
        return builder.build().toString();
    }

    /**
     * Builds the http client with its interceptors and authentication.
     */
    private OkHttpClient buildClient(final HttpClientFactory fritzHttpFactory) {
        dispatcher = new Dispatcher(this.config.getExecutor());
        // The fourth argument follows hasExplicitPort, so it is false whenever the fixed port
        // 49000 is in use.
        final OkHttpClient.Builder clientBuilder = fritzHttpFactory.createClientBuilder(config, dispatcher, baseUrl, config.hasExplicitPort(),
                new Tr064PathInterceptor(config));
        final String userAgent = config.getUsername();
        if (!CharSequences.isEmpty(userAgent)) {
            clientBuilder.addInterceptor(new UserAgentInterceptor(userAgent));
        }
        SoapAuthConfigurer.configureFromConfig(config, clientBuilder);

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
        // Closes only idle pooled connections; the client and Retrofit stay usable afterwards.
        client.connectionPool().evictAll();
    }
}
