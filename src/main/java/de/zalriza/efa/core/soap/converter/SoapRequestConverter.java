/*
 * Turns a request object into a SOAP 1.1 envelope in UTF-8. The envelope holds an optional token
 * header with the settings' device id, XML-escaped, followed by the object serialized by Simple
 * XML inside the body. The result is sent as UTF-8 text/xml, and any write or serialization
 * failure reaches the caller as a RuntimeException.
 */
package de.zalriza.efa.core.soap.converter;

import java.io.OutputStreamWriter;

import client.ClientImpl.Settings;

import app.util.CharSequences;
import app.util.MediaTypes;
import util.XmlEscapes;

import io.OutputBuffer;

import org.simpleframework.xml.Serializer;

import okhttp3.RequestBody;

import retrofit2.Converter;

// Wraps the serialized request in a SOAP envelope, with the token header if one is set
class SoapRequestConverter<T> implements Converter<T, RequestBody> {

    private final Serializer serializer;
    private final Settings config;

    SoapRequestConverter(Settings config, Serializer serializer) {
        this.config = config;
        this.serializer = serializer;
    }

    @Override public RequestBody convert(T value) {
        // Without settings, or with an empty device id, the header is left out and the envelope
        // holds only the body.
        final String token = config == null ? null : config.getDeviceId();

        final OutputBuffer data = new OutputBuffer();
        try (OutputStreamWriter out = new OutputStreamWriter(data.openOutputStream(), "UTF-8")) {

            out.write("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">");
            if(!CharSequences.isEmpty(token)) {
                out.write("<s:Header><avm:token xmlns:avm=\"zalriza.de\" s:mustUnderstand=\"1\">");
                out.write(XmlEscapes.escape(token));
                out.write("</avm:token></s:Header>");
            }

            out.write("<s:Body>");
            serializer.write(value, out);
            out.write("</s:Body></s:Envelope>");
            // The writer must be flushed and closed before the buffer's bytes are taken below, or
            // text still held in the writer would be missing.
            out.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return RequestBody.create(MediaTypes.TEXT_XML_UTF8, data.toBytes());
    }
}
