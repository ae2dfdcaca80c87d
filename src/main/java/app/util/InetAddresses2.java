package app.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

public class InetAddresses2 {

    /**
     * Resolves a IPv4 address given by its hostname.
     *
     * @param hostname the desired hostname
     * @return the IPv4 address of the host
     * @throws UnknownHostException if the hostname could not be resolved to IPv4
     */
    public static InetAddress resolveIpv4(String hostname) throws UnknownHostException {
        // The first IPv4 result wins, in resolver order; IPv6 entries are skipped.
        for (InetAddress address : InetAddress.getAllByName(hostname)) {
            if (address instanceof Inet4Address) {
                return address;
            }
        }
        // Reached when every resolved address is IPv6; an unresolvable name already throws from
        // getAllByName.
        throw new UnknownHostException(String.format(Locale.US, "No IPv4 address found for \"%s\"", hostname));
    }
}
