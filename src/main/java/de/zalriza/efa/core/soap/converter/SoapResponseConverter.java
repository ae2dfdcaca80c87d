/*
 * Reads the whole response as text and cuts it down to the payload of the SOAP body when one is
 * present. It then deserializes that payload with Simple XML into the declared type in non-strict
 * mode, so unmatched elements are tolerated. Any failure, including a null result, reaches the
 * caller as a RuntimeException.
 */
package de.zalriza.efa.core.soap.converter;

import java.io.IOException;

import logging.Logger;

import org.simpleframework.xml.Serializer;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Converter for deserializing the SOAP response body.
 */
public class SoapResponseConverter<T> implements Converter<ResponseBody, T> {

    private final Serializer serializer;
    private final Class<T> responseType;
    private final Logger logger;

    public SoapResponseConverter(Class<T> responseType, Serializer serializer, Logger logger) {
        this.serializer = serializer;
        this.responseType = responseType;
        this.logger = logger;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String responseXmlAsString = value.string();

        // Only the literal s: prefix is matched: for example,
        // <s:Envelope><s:Body><X/></s:Body></s:Envelope> becomes <X/>, while a response without
        // that tag is parsed whole.
        if (responseXmlAsString.contains("<s:Body>")) {
            int startIndex = responseXmlAsString.indexOf("<s:Body>");
            int endIndex = responseXmlAsString.indexOf("</s:Body>");
            responseXmlAsString = responseXmlAsString.substring(startIndex + "<s:Body>".length(), endIndex);
        }

        try {
            final T result = serializer.read(responseType, responseXmlAsString, false);
            if (result != null) {
                return result;
            } else {
                // The generic handler below catches this and wraps it again, so callers see a
                // RuntimeException.
                throw new IllegalStateException("Could not deserialize response body as " + responseType);
            }
        } catch (NumberFormatException e) {
            logger.debug("NumberFormatException in responseXmlAsString = \"" + responseXmlAsString + "\"");
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
