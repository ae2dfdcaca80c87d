/*
 * Holds the tuner count that Simple XML reads from an XML response; when the optional count
 * element is absent, getTunerCount returns zero.
 */
package de.zalriza.efa.api.models.zalveto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Response model for GetNumberOfTunersResponse
 */
@Root(name = "X_AVM-DE_GetNumberOfTunersResponse", strict = false)
public class GetNumberOfTunersResponse {

    /**
     * Number of tuners
     */
    @Element(name = "NewX_AVM-DE_TunerCount", required = false)
    private int tunerCount;

    public int getTunerCount() {
        return tunerCount;
    }
}
