/*
 * Checks each SOAP request against a descriptions cache before it is sent, and reports check
 * failures as IOExceptions that carry the request. intercept splits SOAPACTION at its first '#'
 * and passes both parts, with SOAPIF, to SoapDescriptionsCache.requireFunction. recordRequestCause
 * appends the request text to the failure's cause chain. SOAPIF is stripped before the request
 * proceeds.
 */
package app.tr064;

import de.zalriza.efa.core.soap.SoapDescriptionsCache;

import java.io.IOException;

import app.util.CharSequences;
import app.util.Preconditions;

import client.ClientImpl;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SoapErrorInterceptor implements Interceptor {
    /**
     * Supplies the logger and the descriptions cache; the constructor rejects null.
     */
    private ClientImpl.Settings config;

    /**
     *
     * @param cfg should contain valid configuration
     */
    public SoapErrorInterceptor(ClientImpl.Settings cfg) {
        Preconditions.checkNotNull(cfg, "config");
        this.config = cfg;
    }

    private void recordRequestCause(Exception e, Request request) {
        if (e == null || request == null) {
            return;
        }
        Throwable cause = e.getCause();
        if (cause == null) {
            e.initCause(new Exception(request.toString()));
            return;
        }
        // find root cause
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        // initCause throws IllegalStateException when the root's cause was already initialized, so
        // a failure here is only logged and the original exception still propagates.
        try {
            cause.initCause(new Exception(request.toString()));
        } catch (Exception ex) {
            config.getLogger().error("Can not add request as cause to exception: " + request.toString());
        }
    }

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String soapAction = request.header("SOAPACTION");
        String soapIf = request.header("SOAPIF");

        if (!CharSequences.isEmpty(soapAction) && !CharSequences.isEmpty(soapIf)) {
            int index = soapAction.indexOf('#');

            // The '#' may not be first and needs at least one character after it, e.g.
            // "urn:svc:1#GetInfo" gives "urn:svc:1" and "GetInfo"; otherwise only an error is
            // logged.
            if (index > 0 && soapAction.length() > index + 1) {
                try {
                    if (!chain.call().isCanceled()) {
                        SoapDescriptionsCache.requireFunction(
                            config.getDescriptionsCache(),
                            soapIf,
                            soapAction.substring(0, index),
                            soapAction.substring(index + 1)
                        );
                    }

                } catch (IOException e) {
                    // rethrow IO exception and add request as cause
                    recordRequestCause(e, request);
                    throw e;

                } catch (Exception e) {
                    // we are not allowed to throw exception
                    // add request as exception cause and wrap it inside an IOException
                    recordRequestCause(e, request);
                    throw new IOException(e.getMessage(), e);
                }

            } else {
                config.getLogger().error("ERROR: Malformed SOAP request header: missing #");
            }
        }
        // SOAPIF is removed from the forwarded request, so only this check uses it.
        return chain.proceed(
            CharSequences.isEmpty(soapIf) ? request : request.newBuilder().removeHeader("SOAPIF").build()
        );
    }
}
