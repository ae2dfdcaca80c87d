package de.zalriza.efa.core.soap;

import java.util.Map;

import client.BoxCredentials;
import client.ClientImpl;

import app.util.CharSequences;

import ql.c0_2;

/**
 * Configures digest authentication for soap calls.
 */
public class SoapAuthConfigurer {

    /**
     * Does nothing when both username and password are empty. One non-empty value is enough to
     * install digest authentication. Both added components share the same authCache.
     */
    public static void configure(final BoxCredentials boxCredentials,
                                 final Map<String, com.burgstaller.okhttp.digest.a_2> authCache,
                                 final c0_2.a_2 httpClientBuilder) {
        final boolean hasCredentials = !CharSequences.isEmpty(boxCredentials.getUsername()) || !CharSequences.isEmpty(boxCredentials.getPassword());
        if (!hasCredentials) {
            return;
        }

        final com.burgstaller.okhttp.digest.c_2 digest = new com.burgstaller.okhttp.digest.c_2(boxCredentials);

        httpClientBuilder.a(new h8.a_2(authCache));
        httpClientBuilder.c(new h8.c_2(digest, authCache));
    }

    /**
     * Applies the authentication configured in the given config.
     */
    public static void configureFromConfig(final ClientImpl.Settings2 config,
                                           c0_2.a_2 httpClientBuilder) {

        configure(config.getSettingsCache(),
                config.getDigestCredentials(),
                httpClientBuilder);

    }
}
