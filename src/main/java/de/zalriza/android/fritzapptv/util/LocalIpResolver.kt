/*
 * Finds an IPv4 address of this device that is not loopback by scanning all network interfaces.
 */
package de.zalriza.android.fritzapptv.util

import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface

object LocalIpResolver {

    /**
     * Returns the first IPv4 match in the order the interfaces are enumerated, or null when there
     * is none.
     */
    fun getIpv4Address(): String? {
        return getNetworkAddresses()
            .filterIsInstance<Inet4Address>()
            .map(InetAddress::getHostAddress)
            .firstOrNull()
    }

    private fun getNetworkAddresses(): List<InetAddress> {
        return NetworkInterface.getNetworkInterfaces().toList()
            .flatMap { networkInterface -> networkInterface.inetAddresses.toList() }
            .filterNot(InetAddress::isLoopbackAddress)
    }
}
