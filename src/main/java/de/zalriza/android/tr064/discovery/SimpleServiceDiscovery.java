/*
 * Finds UPnP devices on the local network over SSDP. startDiscover sends one M-SEARCH per device
 * type from a single socket, then reads datagrams until one deadline passes and hands each to
 * dispatch. dispatch parses the start line and headers, then calls the search handler for HTTP
 * answers or the notify handler for NOTIFY messages. The call blocks its thread for about the
 * whole timeout and, when given a context with Wi-Fi, holds a multicast lock until it returns.
 * stopDiscover does nothing.
 */
package de.zalriza.android.tr064.discovery;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * SSDP search: sends an M-SEARCH per device type to 239.255.255.250:1900 and hands the answers
 * to the handlers. The Java system property {@code tv.ssdp.address} ("host:port") sends the
 * search to another address instead.
 */
public class SimpleServiceDiscovery {

    public static final String SSDP_ADDRESS_PROPERTY = "tv.ssdp.address";

    /**
     * Must keep the host:port form, because targetAddress splits it at the last colon.
     */
    private static final String DEFAULT_ADDRESS = "239.255.255.250:1900";

    /**
     * Searches for the given device types and returns after {@code timeoutMillis}; answers reach
     * {@code resultsHandler}, announcements that arrive meanwhile {@code notifyHandler}.
     */
    public static void startDiscover(final Context context, final int timeoutMillis, final List<String> urns,
                                     final SimpleServiceDiscoveryResultsHandler resultsHandler,
                                     final SimpleServiceNotifyResultsHandler notifyHandler) throws IOException {
        // Resolved before the lock is taken, so a malformed property throws without acquiring
        // anything.
        final InetSocketAddress target = targetAddress();
        // Android drops multicast packets for apps that hold no multicast lock.
        WifiManager.MulticastLock lock = null;
        // Without a context or Wi-Fi service, no lock is taken and the search still runs.
        if (context != null) {
            final WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                lock = wifi.createMulticastLock("SimpleServiceDiscovery");
                lock.acquire();
            }
        }
        // One socket both sends every request and receives every answer, since SSDP answers come
        // back to the sending port. It is closed before the finally block releases the lock.
        try (DatagramSocket socket = new DatagramSocket()) {
            // MX is how many seconds devices may wait before answering: the whole seconds of the
            // timeout, with a floor of 1. For example, 2500 ms gives 2 and 500 ms gives 1.
            final int mx = Math.max(1, timeoutMillis / 1000);
            for (String urn : urns) {
                // The HOST header names the standard group even when the property sends the packet
                // elsewhere.
                final byte[] request = ("M-SEARCH * HTTP/1.1\r\n"
                        + "HOST: 239.255.255.250:1900\r\n"
                        + "MAN: \"ssdp:discover\"\r\n"
                        + "MX: " + mx + "\r\n"
                        + "ST: " + urn + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(request, request.length, target));
            }
            // One deadline covers the whole read phase, so each answer shortens the wait for the
            // next.
            final long end = System.currentTimeMillis() + timeoutMillis;
            // Reused for every packet. A datagram longer than 4096 bytes is cut to this size, and
            // only getLength bytes are decoded.
            final byte[] buffer = new byte[4096];
            while (true) {
                final long left = end - System.currentTimeMillis();
                // This check is needed because setSoTimeout(0) would wait with no limit.
                if (left <= 0) break;
                socket.setSoTimeout((int) left);
                final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                // Handlers run on this thread before the next receive, so time spent in them
                // counts against the timeout.
                dispatch(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8),
                        packet.getAddress().getHostAddress(), resultsHandler, notifyHandler);
            }
        } finally {
            // Released only if taken and still held, also when send or receive threw.
            if (lock != null && lock.isHeld()) lock.release();
        }
    }

    /**
     * A search ends by itself after its timeout, so there is nothing left to stop.
     */
    public static void stopDiscover(final Context context,
                                    final SimpleServiceDiscoveryResultsHandler resultsHandler,
                                    final SimpleServiceNotifyResultsHandler notifyHandler) {
    }

    static InetSocketAddress targetAddress() {
        final String address = System.getProperty(SSDP_ADDRESS_PROPERTY, DEFAULT_ADDRESS);
        final int colon = address.lastIndexOf(':');
        return new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
    }

    private static void dispatch(final String message, final String host,
                                 final SimpleServiceDiscoveryResultsHandler resultsHandler,
                                 final SimpleServiceNotifyResultsHandler notifyHandler) {
        final String[] lines = message.split("\r?\n");
        final Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            final int colon = lines[i].indexOf(':');
            // Lines without a colon or with an empty name are skipped. Names are upper-cased so
            // lookups ignore case, and a repeated header keeps its last value.
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toUpperCase(Locale.US), lines[i].substring(colon + 1).trim());
            }
        }
        URL location = null;
        // A missing LOCATION makes new URL throw too, which leaves location null.
        try {
            location = new URL(headers.get("LOCATION"));
        } catch (Exception e) {
            // byebye messages name no description
        }
        final String usn = headers.get("USN");
        final String server = headers.get("SERVER");
        // SSDP messages carry no MAC address
        final String mac = null;
        // Search answers begin with a status line, and only those with a parseable LOCATION reach
        // the results handler.
        if (lines[0].startsWith("HTTP/")) {
            if (resultsHandler != null && location != null) resultsHandler.onDeviceAlive(host, usn, headers.get("ST"), server, location, mac);
        } else if (lines[0].startsWith("NOTIFY") && notifyHandler != null) {
            // A byebye is passed on even without LOCATION, while an alive NOTIFY needs one. Other
            // start lines, such as M-SEARCH requests from other hosts, are dropped.
            if ("ssdp:byebye".equals(headers.get("NTS"))) {
                notifyHandler.onDeviceBye(host, usn, headers.get("NT"), server, location, mac);
            } else if (location != null) {
                notifyHandler.onDeviceAlive(host, usn, headers.get("NT"), server, location, mac);
            }
        }
    }
}
