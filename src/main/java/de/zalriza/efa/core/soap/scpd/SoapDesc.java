/*
 * Maps a UPnP device description to a tree of Device nodes, each with its own services and
 * embedded devices. getService walks that tree depth first through findService and returns the
 * first Service whose type matches; the caller can then attach its SCPD. The lists start empty, so
 * a device without serviceList or deviceList is searched as having none.
 */
package de.zalriza.efa.core.soap.scpd;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A UPnP device description (e.g. tr64desc.xml): the root device with its services and embedded
 * devices.
 */
@Root(name = "root", strict = false)
public class SoapDesc {

    /**
     * Required: a description without a device element fails to parse.
     */
    @Element(name = "device")
    public Device device;

    /**
     * The service of this type in the root device or any embedded device; null if none.
     */
    public Service getService(final String serviceType) {
        // Also null when device is unset.
        return device == null ? null : device.findService(serviceType);
    }

    @Root(name = "device", strict = false)
    public static class Device {

        @Element(name = "deviceType", required = false)
        public String deviceType;

        @Element(name = "friendlyName", required = false)
        public String friendlyName;

        @Element(name = "manufacturer", required = false)
        public String manufacturer;

        @Element(name = "modelName", required = false)
        public String modelName;

        @Element(name = "modelNumber", required = false)
        public String modelNumber;

        @Element(name = "UDN", required = false)
        public String UDN;

        @Element(name = "presentationURL", required = false)
        public String presentationURL;

        @ElementList(name = "serviceList", entry = "service", required = false)
        public List<Service> serviceList = new ArrayList<>();

        @ElementList(name = "deviceList", entry = "device", required = false)
        public List<Device> deviceList = new ArrayList<>();

        /**
         * Depth first: a device's own services are checked before any embedded device, and
         * embedded devices are checked in document order. If a type is listed both at the root and
         * in an embedded device, the root's entry is returned.
         */
        Service findService(final String serviceType) {
            if (serviceList != null) {
                for (Service service : serviceList) {
                    // Exact match on the full URN, version included. A null serviceType throws
                    // once any service is checked.
                    if (serviceType.equals(service.getServiceType())) return service;
                }
            }
            // Recursion depth follows how deeply deviceList elements nest in the document.
            if (deviceList != null) {
                for (Device embedded : deviceList) {
                    final Service service = embedded.findService(serviceType);
                    if (service != null) return service;
                }
            }
            return null;
        }
    }
}
