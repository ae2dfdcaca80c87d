/*
 * Detects and parses UPnP fault bodies: isSoapError does a plain substring test, and parse maps
 * the envelope's Body/Fault/detail/UPnPError children onto errorCode and errorDescription with
 * Simple XML.
 */
package de.zalriza.efa.core.soap;

import java.io.Serializable;

import app.util.CharSequences;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

@Root(name = "s:Envelope", strict = false)
public class SoapError implements Serializable {

    @Element(name = "errorCode")
    @Path(value = "Body/Fault/detail/UPnPError/")
    private String errorCode;

    @Element(name = "errorDescription", required = false)
    @Path(value = "Body/Fault/detail/UPnPError/")
    private String errorDescription;

    /**
     * Any text mentioning UPnPError anywhere passes; empty text fails.
     */
    public static boolean isSoapError(final String json) {
        return !CharSequences.isEmpty(json) && json.contains("UPnPError");
    }

    public static SoapError parse(final String json) throws Exception {
        if (isSoapError(json)) {
            final SoapError soapError = new Persister().read(SoapError.class, json);
            // Returns null both for bodies without UPnPError and for a parsed fault whose
            // errorCode is empty; a missing errorCode element, being required, makes read throw
            // instead.
            if (!CharSequences.isEmpty(soapError.errorCode)) return soapError;
        }
        return null;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public String toString() {
        return "SoapError{" +
                "errorCode='" + errorCode + '\'' +
                ", errorDescription='" + errorDescription + '\'' +
                '}';
    }
}
