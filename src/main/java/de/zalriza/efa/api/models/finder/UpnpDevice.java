/*
 * Models one device seen through UPnP discovery: its type urn, unique udn, description location
 * and friendly name, plus an optional parsed SOAP description and free-form properties. Identity
 * is defined by isSameAs, which can match on the location alone while the udn is still unknown,
 * and hashCode uses only the urn and the location. mergeFrom and setSoapDesc fill in missing data
 * and refresh lastSeen, so a device merged into BoxInfo keeps the first non-empty udn it learns.
 */
package de.zalriza.efa.api.models.finder;

import de.zalriza.efa.core.soap.scpd.SoapDesc;

import java.net.URL;
import java.util.HashMap;

import app.util.CharSequences;
import app.util.Preconditions;

public class UpnpDevice {

    private String udn;

    private String urn;

    private URL location;

    private String friendlyName;

    /**
     * Stamped at construction and on every refreshUdn call, meaning every mergeFrom and
     * setSoapDesc.
     */
    private long lastSeen;

    private SoapDesc soapDesc = null;

    private boolean hidden = false;

    /**
     * Stays null until putProperty stores the first non-null value.
     */
    private HashMap<String, Object> properties;

    /**
     * The location is required; urn and udn are not checked here. isSameAs and hashCode call
     * urn.hashCode and urn.equals, so a null urn fails there. The udn may be empty and filled in
     * later.
     */
    public UpnpDevice(String urn, String udn, URL location, String friendlyName) {
        Preconditions.checkNotNull(location, "location");
        this.udn = udn;
        this.urn = urn;
        this.location = location;
        this.friendlyName = friendlyName;
        this.lastSeen = System.currentTimeMillis();

    }

    /**
     * Always touches lastSeen, but fills udn only while the current one is empty, so the first
     * non-empty udn is never replaced.
     */
    private synchronized void refreshUdn(String csampleUdn) {
        this.lastSeen = System.currentTimeMillis();
        if (!CharSequences.isEmpty(csampleUdn) && CharSequences.isEmpty(udn)) {
            udn = csampleUdn;
        }
    }

    public URL getLocation() {
        return location;
    }

    /**
     * Stays empty until setSoapDesc or mergeFrom supplies a description.
     */
    public String getModelName() {
        if (soapDesc != null) {
            return soapDesc.device.modelName;
        }
        return "";
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public synchronized long getLastSeen() {
        return lastSeen;
    }

    public String getUdn() {
        return udn;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // UpnpDevice.
        return (this == obj) || (obj != null && this.getClass().equals(obj.getClass()) && isSameAs((UpnpDevice) obj));
    }

    public String getUrn() {
        return urn;
    }

    /**
     * The urns must match first. If either udn is empty, the location strings decide alone.
     * Otherwise the locations, when both are non-empty, must match, and then the udns must match.
     * Example: same urn and location, udns "uuid:1" and "" gives true; udns "uuid:1" and "uuid:2"
     * gives false.
     */
    protected boolean isSameAs(UpnpDevice device) {
        if (!this.urn.equals(device.urn)) {
            return false;
        }
        String smpleLocation = location.toString();
        String tstLocation = device.location.toString();
        if (CharSequences.isEmpty(this.udn) || CharSequences.isEmpty(device.udn)) {
            return smpleLocation.equals(tstLocation);
        }
        if (!CharSequences.isEmpty(smpleLocation) && !CharSequences.isEmpty(tstLocation)) {
            // noinspection RedundantIfStatement
            if (!smpleLocation.equals(tstLocation)) {
                return false;
            }
        }
        return udn.equals(device.udn);
    }

    /**
     * Rejects an empty key; a null value removes the key. The map is created only when there is a
     * non-null value to store.
     */
    public void putProperty(String key, Object value) {
        Preconditions.checkNotEmpty(key, "key");
        if (properties == null) {
            if (value == null) {
                return;
            }
            properties = new HashMap<String, Object>();
        }
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    /**
     * Uses only the urn and the location string, which equal devices share whenever their
     * locations are non-empty, so the udn can be filled in later without changing the hash.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        hash = hash * 37 + urn.hashCode();
        hash = hash * 37 + location.toString().hashCode();
        return hash;
    }


    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Only fills gaps: the udn, friendly name and description are copied from the other device
     * only where this one has none, so values already set here win. It also refreshes lastSeen.
     */
    public synchronized void mergeFrom(UpnpDevice device) {
        refreshUdn(device.udn);
        if (CharSequences.isEmpty(this.friendlyName) && !CharSequences.isEmpty(device.friendlyName)) {
            friendlyName = device.friendlyName;
        }

        if (soapDesc == null) {
            soapDesc = device.soapDesc;
        }
    }

    /**
     * The description is dereferenced at once, so it must not be null; its device UDN fills an
     * empty udn before the description is stored.
     */
    public synchronized void setSoapDesc(SoapDesc soapDesc) {
        refreshUdn(soapDesc.device.UDN);
        this.soapDesc = soapDesc;
    }

    @Override
    public String toString() {
        return "UpnpDevice{" +
                "urn:" + urn +
                ", udn:" + udn +
                ", location:" + location +
                '}';
    }
}
