/*
 * Reads one support-data flag from an XML response and exposes it as a boolean through
 * BooleanIntKt.toBoolean; unknown elements are ignored.
 */
package de.zalriza.efa.api.models.boxconfig;

import conversion.BooleanIntKt;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "X_AVM-DE_GetSupportDataEnableResponse", strict = false)
public class GetSupportDataEnableResponse {
    @Element(name = "NewX_AVM-DE_SupportDataEnabled", required = false)
    private int rawEnabled;

    public boolean isEnabled() {
        return BooleanIntKt.toBoolean(rawEnabled);
    }

    @Override
    public String toString() {
        // Prints the converted flag, not rawEnabled.
        return "GetSupportDataEnable{" +
                "enabled='" + isEnabled() + '\'' +
                '}';
    }
}
