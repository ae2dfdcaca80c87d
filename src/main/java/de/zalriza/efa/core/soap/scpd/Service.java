package de.zalriza.efa.core.soap.scpd;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One service entry of a device description; its SCPD is loaded on first use (see
 * SoapDescriptionsCache).
 */
@Root(name = "service", strict = false)
public class Service {

    @Element(name = "serviceType")
    private String serviceType;

    @Element(name = "serviceId", required = false)
    private String serviceId;

    @Element(name = "controlURL", required = false)
    private String controlURL;

    @Element(name = "eventSubURL", required = false)
    private String eventSubURL;

    @Element(name = "SCPDURL", required = false)
    private String scpdUrl;

    private Scpd scpd;

    public String getServiceType() {
        return serviceType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getControlURL() {
        return controlURL;
    }

    public String getScpdUrl() {
        return scpdUrl;
    }

    public Scpd getScpd() {
        return scpd;
    }

    public void setScpd(Scpd scpd) {
        this.scpd = scpd;
    }

    /**
     * The action of this name from the SCPD; null if it has none or no SCPD is loaded.
     */
    public Scpd.Action getAction(final String name) {
        return scpd == null ? null : scpd.getAction(name);
    }
}
