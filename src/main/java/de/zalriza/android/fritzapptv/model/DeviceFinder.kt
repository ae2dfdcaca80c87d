/*
 * Runs one SSDP search per start call on a daemon thread and collects each answer whose device
 * type is in URNS. It then hands the listener one snapshot list on the main looper. The result
 * handler and the final copy share one set, and both take its lock. Only answers recorded before
 * startDiscover returns or throws an IOException reach the listener, so the list may be empty.
 */
package de.zalriza.android.fritzapptv.model

import android.os.Handler
import android.os.Looper
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.TvApplication
import de.zalriza.android.tr064.discovery.SimpleServiceDiscovery
import de.zalriza.android.tr064.discovery.SimpleServiceDiscoveryResultsHandler
import de.zalriza.efa.api.models.finder.UpnpDevice
import java.io.IOException
import java.net.URL
import kotlin.concurrent.thread

/**
 * Searches the LAN (SSDP) for the box's TV server and TR-064 device and reports every device
 * that answered, once, on the main thread. The host of a device's location is the box address.
 */
class DeviceFinder(private val listener: Listener) {

    fun interface Listener {
        fun onDevicesFound(devicelist: List<UpnpDevice>)
    }

    /**
     * Each call starts a separate thread with a fresh set, so two searches never merge their
     * results.
     */
    fun startSearch() = start()

    fun start() {
        thread(name = "DeviceFinder", isDaemon = true) {
            val devices = LinkedHashSet<UpnpDevice>()
            val handler = SimpleServiceDiscoveryResultsHandler { _, usn, urn, _, url, _ ->
                add(devices, urn, usn, url)
            }
            try {
                SimpleServiceDiscovery.startDiscover(TvApplication.instance, TIMEOUT, URNS, handler, null)
            } catch (e: IOException) {
                JLog.e(DeviceFinder::class.java, "SSDP search", e)
            }
            val found = synchronized(devices) { devices.toList() }
            Handler(Looper.getMainLooper()).post { listener.onDevicesFound(found) }
        }
    }

    /**
     * For a USN "uuid:ab::urn:x", the part before "::" gives "uuid:ab", and a null USN gives an
     * empty string.
     */
    private fun add(devices: MutableSet<UpnpDevice>, urn: String?, usn: String?, url: URL) {
        if (urn == null || urn !in URNS) return
        // USN is "uuid:<udn>::<urn>"
        val udn = usn?.substringBefore("::").orEmpty()
        synchronized(devices) { devices.add(UpnpDevice(urn, udn, url, null)) }
    }

    companion object {
        const val TIMEOUT = 1500

        val URNS = listOf(
            "urn:ses-com:device:ZalveToServer:1",
            "urn:dslforum-org:device:InternetGatewayDevice:1",
        )
    }
}
