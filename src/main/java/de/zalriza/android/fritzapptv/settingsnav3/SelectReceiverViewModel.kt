package de.zalriza.android.fritzapptv.settingsnav3

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.zalriza.android.fritzapptv.getPreferences
import de.zalriza.android.fritzapptv.getTvData
import de.zalriza.android.fritzapptv.model.DeviceFinder
import de.zalriza.android.fritzapptv.model.TvUpnpDevice
import de.zalriza.efa.api.models.finder.UpnpDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Receiver selection: searches the network for receivers when created, offers the found ones and
 * lists the receivers selected before (the used devices and the current one) as unavailable when
 * the search did not find them.
 */
class SelectReceiverViewModel : ViewModel() {

    var isSearching by mutableStateOf(false)
        private set

    var isChecking by mutableStateOf(false)
        private set

    var devices by mutableStateOf(emptyList<TvUpnpDevice>())
        private set

    var selectedDevices by mutableStateOf(emptyList<TvUpnpDevice>())
        private set

    var dvbcAddress4 by mutableStateOf(getTvData().dvbcAddress)
        private set

    private var foundDevices = emptyList<UpnpDevice>()

    init {
        startSearch()
    }

    fun startSearch() {
        isSearching = true
        DeviceFinder { found ->
            foundDevices = found
            devices = found
                .map { TvUpnpDevice(name = it.friendlyName ?: "", model = it.modelName, host = it.location.host) }
                .distinctBy { it.host }
            selectedDevices = (getPreferences().usedDevices + listOfNotNull(getTvData().dvbcTvDevice))
                .distinctBy { it.host }
                .filter { selected -> devices.none { it.host == selected.host } }
            isSearching = false
        }.startSearch()
    }

    /**
     * Stores the device's address as the box address; the DVB-C device model then takes the
     * device found there from the devices of this search. The device is kept as a used device.
     */
    fun selectDvbcDevice(device: TvUpnpDevice) {
        getPreferences().usedDevices = getPreferences().usedDevices.filter { it.host != device.host } + device
        getTvData().dvbcAddress = device.host
        dvbcAddress4 = device.host
        getTvData().dvbcDevice.devices = foundDevices
    }

    /**
     * Uses an address entered by hand as the box address; isChecking is set while the box there is
     * asked.
     */
    fun checkAddress3(address: String) {
        viewModelScope.launch(Dispatchers.Default) {
            isChecking = true
            getTvData().connectTo(address)
            dvbcAddress4 = address
            isChecking = false
        }
    }
}
