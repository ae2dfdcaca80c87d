/*
 * Adds a leading "tr064" path segment to each request URL while the settings are in debug mode,
 * and forwards requests unchanged otherwise.
 */
package app.tr064;

import java.io.IOException;

import client.ClientImpl;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class Tr064PathInterceptor implements Interceptor {

    private final ClientImpl.Settings config;

    public Tr064PathInterceptor(ClientImpl.Settings config) {
        this.config = config;
    }

    /**
     * Prefixes the request path with "tr064", unless the url already contains "/tr064/".
     */
    private HttpUrl withTr064Path(Request request) {
        HttpUrl url = request.url();
        // The test looks at the whole URL string, so "/tr064/" inside the query also leaves the
        // URL as it is.
        if (url.toString().contains("/tr064/")) {
            return url;
        }
        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.scheme(url.scheme());
        builder.host(url.host());
        builder.port(url.port());
        builder.addPathSegment("tr064");
        for (int i = 0; i < url.pathSize(); i++) {
            builder.addPathSegment(url.pathSegments().get(i));
        }
        builder.encodedQuery(url.encodedQuery());
        return builder.build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read on every request, so each call uses the setting's current value.
        if (config.isDebug()) {
            Request original = chain.request();
            HttpUrl newUrl = withTr064Path(original);
            Request.Builder builder = original.newBuilder();
            builder.url(newUrl);
            return chain.proceed(builder.build());

        } else {
            return chain.proceed(chain.request());
        }
    }
}
