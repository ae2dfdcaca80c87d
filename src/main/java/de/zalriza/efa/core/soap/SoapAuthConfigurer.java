/*
 * Adds digest authentication to an OkHttp client builder: configureFromConfig takes credentials
 * and an authenticator cache from the settings and hands them to configure, which installs an
 * interceptor and an authenticator only when credentials exist.
 */
package de.zalriza.efa.core.soap;

import java.util.Map;

import client.BoxCredentials;
import client.ClientImpl;

import app.util.CharSequences;

import okhttp3.OkHttpClient;

/**
 * Configures digest authentication for soap calls.
 */
public class SoapAuthConfigurer {

    public static void configure(final BoxCredentials boxCredentials,
                                 final Map<String, com.burgstaller.okhttp.digest.CachingAuthenticator> authCache,
                                 final OkHttpClient.Builder httpClientBuilder) {
        // A non-empty username or a non-empty password is enough; with both empty the builder is
        // left untouched, so requests go out unauthenticated.
        final boolean hasCredentials = !CharSequences.isEmpty(boxCredentials.getUsername()) || !CharSequences.isEmpty(boxCredentials.getPassword());
        if (!hasCredentials) {
            return;
        }

        final com.burgstaller.okhttp.digest.DigestAuthenticator digest = new com.burgstaller.okhttp.digest.DigestAuthenticator(boxCredentials);

        // Interceptor and decorator share authCache, so digest state stored while answering a 401
        // challenge can be reused by the interceptor on later requests.
        httpClientBuilder.addInterceptor(new com.burgstaller.okhttp.AuthenticationCacheInterceptor(authCache));
        httpClientBuilder.authenticator(new com.burgstaller.okhttp.CachingAuthenticatorDecorator(digest, authCache));
    }

    /**
     * Applies the authentication configured in the given config.
     */
    public static void configureFromConfig(final ClientImpl.Settings config,
                                           OkHttpClient.Builder httpClientBuilder) {

        configure(config.getDigestCredentials(),
                config.getAuthCache(),
                httpClientBuilder);

    }
}
