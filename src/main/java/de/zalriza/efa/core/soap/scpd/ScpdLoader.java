/*
 * Fetches the SCPD of one Service through SoapDescService. Every failure, whether HTTP or parsing,
 * is logged through the settings' logger and returned as null, so callers need only a null check.
 */
package de.zalriza.efa.core.soap.scpd;

import client.ClientImpl;

import de.zalriza.efa.core.soap.scpd.interfaces.SoapDescService;

import http.HttpResponseHandler;

/**
 * Loads the SCPD a service names; null when it can't be had.
 */
public class ScpdLoader {

    private final SoapDescService soapDescService;
    private final ClientImpl.Settings config;

    public ScpdLoader(final SoapDescService soapDescService, final ClientImpl.Settings config) {
        this.soapDescService = soapDescService;
        this.config = config;
    }

    public Scpd load(final Service service) {
        final String url = service.getScpdUrl();
        // A service without an SCPDURL is never requested.
        if (url == null || url.isEmpty()) return null;
        try {
            // Leading slashes are stripped so the path stays relative to the base URL, e.g.
            // "/scpd.xml" becomes "scpd.xml".
            return HttpResponseHandler.unwrapResponseOrThrow(soapDescService.fetchScpd(url.replaceFirst("^/+", "")).execute());
        } catch (Exception e) {
            config.getLogger().error(e);
            return null;
        }
    }
}
