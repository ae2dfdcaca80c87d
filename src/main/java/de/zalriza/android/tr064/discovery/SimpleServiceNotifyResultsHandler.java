package de.zalriza.android.tr064.discovery;

import java.net.URL;

/**
 * Receives SSDP announcements (NOTIFY ssdp:alive and ssdp:byebye); the fields are those of
 * {@link SimpleServiceDiscoveryResultsHandler}, with the device type taken from NT.
 */
public interface SimpleServiceNotifyResultsHandler {

    void onDeviceAlive(String host, String usn, String urn, String server, URL url, String mac);

    void onDeviceBye(String host, String usn, String urn, String server, URL url, String mac);
}
