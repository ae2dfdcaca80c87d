package de.zalriza.efa.core.soap;

import client.ClientImpl;

import app.network2.ContentTypeInterceptor;
import app.network2.UserAgentInterceptor;
import app.tr064.Tr064PathInterceptor;
import app.util.CharSequences;
import app.util.Preconditions;

import http.HttpClientFactory;
import http.ServiceProvider;

import ql.c0_2;
import ql.q_2;
import ql.y_2;

import retrofit2.x_2;

/**
 * Configurable class which provides soap connections.
 */
class HttpSoapClient implements ServiceProvider {

    private final c0_2 client;
    private final x_2 retrofit;
    private final String baseUrl;
    private final ClientImpl.Settings2 config;
    private q_2 dispatcher;

    /**
     * The base URL is built first because both the retrofit builder and the client builder take
     * it.
     */
    HttpSoapClient(final ClientImpl.Settings2 config) {
        this.config = config;
        baseUrl = buildBaseUrl(config);
        final HttpClientFactory fritzHttpFactory = HttpClientFactory.getInstance();
        final x_2.b_2 retrofitBuilder = fritzHttpFactory.createRetrofitBuilder(baseUrl);
        client = buildClient(fritzHttpFactory);
        retrofitBuilder.f(client);
        retrofit = retrofitBuilder.d();
    }

    /**
     * Without an explicit port, the scheme is forced to http and the port to 49000. An explicit
     * port must lie in 1..65535 and is kept along with the configured scheme.
     */
    private String buildBaseUrl(final ClientImpl.Settings2 config) {
        final y_2.a_2 builder = config.toHttpUrl();
        if (config.hasExplicitPort()) {
            Preconditions.checkInRange(config.getPort(), "port", 1, 65535);
        } else {
            builder.v("http").o(49000);
        }
        return builder.d().toString();
    }

    /**
     * Builds the http client with its interceptors and authentication.
     */
    private c0_2 buildClient(final HttpClientFactory fritzHttpFactory) {
        // The dispatcher runs calls on the config's executor.
        dispatcher = new q_2(this.config.getExecutor());
        final c0_2.a_2 clientBuilder = fritzHttpFactory.createClientBuilder(config, dispatcher, baseUrl, config.hasExplicitPort(),
                new Tr064PathInterceptor(config));
        // The username is sent as the user agent. No user-agent interceptor is added when it is
        // empty.
        final String userAgent = config.getUsername();
        if (!CharSequences.isEmpty(userAgent)) {
            clientBuilder.a(new UserAgentInterceptor(userAgent));
        }
        SoapAuthConfigurer.configureFromConfig(config, clientBuilder);

        clientBuilder.b(new ContentTypeInterceptor());
        return clientBuilder.d();
    }

    /**
     * Creates an implementation of the given service interface.
     */
    @Override
    public <T> T create(final Class<T> restDescriptorInterface) {
        return retrofit.c(restDescriptorInterface);
    }

    public void closeConnections() {
        client.m().a();
    }
}
