package de.zalriza.android.tr064.discovery;

import java.net.URL;

/**
 * Receives the answers to an SSDP search (M-SEARCH).
 */
public interface SimpleServiceDiscoveryResultsHandler {

    /**
     * @param host the answering host
     * @param usn its unique service name
     * @param urn the device type (ST)
     * @param server the SERVER header
     * @param url the LOCATION of its description
     * @param mac its MAC address; SSDP names none, so null
     */
    void onDeviceAlive(String host, String usn, String urn, String server, URL url, String mac);
}
