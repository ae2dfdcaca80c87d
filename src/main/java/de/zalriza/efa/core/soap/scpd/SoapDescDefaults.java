package de.zalriza.efa.core.soap.scpd;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the description of each known device type lies on the box's TR-064 port.
 */
public class SoapDescDefaults {

    public static final String IGD = "urn:dslforum-org:device:InternetGatewayDevice:1";
    public static final String ZALVETO = "urn:ses-com:device:ZalveToServer:1";

    private static final Map<String, SoapDescInfo> INFOS = new HashMap<>();

    static {
        INFOS.put(IGD, new SoapDescInfo("tr64desc.xml"));
        INFOS.put(ZALVETO, new SoapDescInfo("satipdesc.xml"));
    }

    /**
     * Null for device types the SDK does not know.
     */
    public static SoapDescInfo getInfo(final String interfaceType) {
        return INFOS.get(interfaceType);
    }

    public static class SoapDescInfo {

        private final String location;

        SoapDescInfo(final String location) {
            this.location = location;
        }

        /**
         * The description's path, relative to the base URL.
         */
        public String getLocation() {
            return location;
        }
    }
}
