/*
 * Groups the UPnP devices found for one network host into a single entry. addDevice keeps the list
 * free of duplicates by UpnpDevice.equals, letting a newly added device absorb what its older
 * equal already knew, and getHost derives the entry's host from the first device that has a
 * location. The methods that touch the device list lock on the instance. BoxInfoList builds these
 * entries and looks them up by the host this class reports.
 */
package de.zalriza.efa.api.models.finder;

import de.zalriza.efa.api.models.boxconfig.JasonBoxInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import app.util.Preconditions;

public class BoxInfo {

    /**
     * Order matters: getHost reads the first located device, and addDevice appends replacements at
     * the end.
     */
    private ArrayList<UpnpDevice> devices = new ArrayList<UpnpDevice>();

    private JasonBoxInfo boxInfo = null;

    private Boolean enabled = null;

    public synchronized int getDeviceCount() {
        return devices.size();
    }

    public synchronized String getHost() {
        for (UpnpDevice upnpDevice : devices) {
            URL location = upnpDevice.getLocation();
            if (location != null) {
                return location.getHost();
            }
        }
        return "";
    }

    public enum ModelType {
        BOX, POWERLINE, REPEATER, SMART_GATEWAY
    }

    public boolean containsDevice(UpnpDevice checkingDevice) {
        synchronized (this) {
            for (UpnpDevice upnpDevice : devices) {
                if (upnpDevice.equals(checkingDevice)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * List.remove uses equals, so this drops the first device equal by UpnpDevice.isSameAs, not
     * only the identical instance.
     */
    public synchronized boolean removeDevice(UpnpDevice device) {
        return devices.remove(device);
    }

    /**
     * Null devices are rejected. Re-adding the same instance changes nothing. If an equal but
     * different device is present, the new device first takes over whatever udn, friendly name and
     * description it lacks via mergeFrom, the old one is removed, and the new one is appended. So
     * with devices [A, B] and B' equal to B, the result is [A, B'] and B' carries B's data.
     */
    public synchronized void addDevice(UpnpDevice inputDevice) {
        Preconditions.checkNotNull(inputDevice, "device");
        for (Iterator<UpnpDevice> iterator = devices.iterator(); iterator.hasNext(); ) {
            UpnpDevice upnpDevice = iterator.next();
            if (upnpDevice == inputDevice) {
                return;
            }
            if (inputDevice.equals(upnpDevice)) {
                inputDevice.mergeFrom(upnpDevice);
                iterator.remove();
                break;
            }
        }
        devices.add(inputDevice);
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setBoxInfo(JasonBoxInfo boxInfo) {
        this.boxInfo = boxInfo;
    }
}
