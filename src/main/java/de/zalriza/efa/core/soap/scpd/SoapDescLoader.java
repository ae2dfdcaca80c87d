/*
 * Fetches and parses a device description from a path relative to the base URL. HttpException
 * passes through to the caller, and any other failure is logged through the settings' logger and
 * returned as null.
 */
package de.zalriza.efa.core.soap.scpd;

import client.ClientImpl;

import de.zalriza.efa.core.soap.scpd.interfaces.SoapDescService;

import http.HttpResponseHandler;

/**
 * Loads a device description; HTTP errors come as HttpException.
 */
public class SoapDescLoader {

    private final SoapDescService soapDescService;
    private final ClientImpl.Settings config;

    public SoapDescLoader(final SoapDescService soapDescService, final ClientImpl.Settings config) {
        this.soapDescService = soapDescService;
        this.config = config;
    }

    public SoapDesc load(final String location) throws de.zalriza.efa.api.exceptions.HttpException {
        try {
            // Unlike ScpdLoader, the location is passed as given, with no leading slash stripped.
            return HttpResponseHandler.unwrapResponseOrThrow(soapDescService.fetchDescription(location).execute());
        } catch (Exception e) {
            // Rethrown unchanged, because the catch would otherwise swallow it with every other
            // exception.
            if (e instanceof de.zalriza.efa.api.exceptions.HttpException) throw (de.zalriza.efa.api.exceptions.HttpException) e;
            config.getLogger().error(e);
            return null;
        }
    }
}
