/*
 * Replaces the WLAN_INTERFACE placeholder in a SOAPACTION header with the interface number taken
 * from a wlanconfig request path, and passes other requests through.
 */
package app.tr064;

import java.io.IOException;

import app.util.CharSequences;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class WlanInterfaceRewriter implements Interceptor {

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        String action = request.header("SOAPACTION");

        if (!CharSequences.isEmpty(action) && action.contains("WLAN_INTERFACE") && url.encodedPath().contains("wlanconfig")) {
            // Reads only the path's last character, e.g. "/upnp/control/wlanconfig2" gives 2; a
            // non-digit there makes parseInt throw NumberFormatException.
            int index = Integer.parseInt(url.encodedPath().substring(url.encodedPath().length() - 1));
            action = action.replace("WLAN_INTERFACE", String.valueOf(index));

            return chain.proceed(request.newBuilder().removeHeader("SOAPACTION").addHeader("SOAPACTION", action).build());

        } else {
            return chain.proceed(request);
        }
    }
}
