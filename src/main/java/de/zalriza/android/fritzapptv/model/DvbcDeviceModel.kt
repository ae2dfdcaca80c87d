package de.zalriza.android.fritzapptv.model

import de.zalriza.android.fritzapptv.getTvData
import de.zalriza.efa.api.models.finder.UpnpDevice

/**
 * The DVB-C receiver of the TV data: the devices of the last search and the SAT>IP-type TV server
 * among them. The box address follows the found devices; a found TV server means DVB-C is on.
 */
class DvbcDeviceModel : TvDeviceModel() {

    fun isFound(): Boolean = tvDevice != null

    override fun loadChannels() {
        getTvData().loadChannels()
    }

    override fun onLanConnected() {
        getTvData().restartSearch()
    }

    /**
     * The stored address wins when a device answers there; without one the first TV server, else
     * the first gateway, gives the address.
     */
    override fun onDevicesChanged(devices: List<UpnpDevice>) {
        val address = getTvData().dvbcAddress
        val servers = devices.filter { it.urn == ZALVETO_SERVER }
        val gateways = devices.filter { it.urn == INTERNET_GATEWAY }
        val server = servers.firstOrNull { it.location.host == address }
            ?: servers.firstOrNull().takeIf { address.isEmpty() }
        val host = server?.location?.host
            ?: gateways.firstOrNull { it.location.host == address }?.location?.host
            ?: gateways.firstOrNull()?.location?.host?.takeIf { address.isEmpty() }
            ?: address

        getTvData().dvbcAddress = host
        val device = server?.let {
            TvUpnpDevice(name = it.friendlyName ?: "", model = it.modelName, host = host)
        }
        // A new device loads the lists through onTvDeviceChanged; for the same one they are read
        // again here.
        if (device != tvDevice) {
            tvDevice = device
        } else {
            loadChannels()
        }
        getTvData().onDvbcDeviceChecked(device)
    }

    companion object {
        const val ZALVETO_SERVER = "urn:ses-com:device:ZalveToServer:1"
        const val INTERNET_GATEWAY = "urn:dslforum-org:device:InternetGatewayDevice:1"
    }
}
