/*
 * Holds the observable state of the selected TV receiver: the discovered devices, the chosen
 * device, its channel list and the loading and error flags, all as bindable properties. On
 * construction it subscribes to the shared TV data, so a connection change to LAN runs the
 * subclass's onLanConnected. The notifyPropertyChanged override sends changes of the device list
 * to onDevicesChanged, and changes of tvDevice to onTvDeviceChanged. That hook logs and tracks the
 * device and triggers loadChannels, after which several dependent field ids are re-notified.
 * Subclasses supply the discovery reaction, LAN handling and channel loading.
 */
package de.zalriza.android.fritzapptv.model

import androidx.databinding.BaseObservable
import cache.CachePersister
import de.zalriza.android.fritzapptv.ChannelList
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.getTvData
import de.zalriza.android.fritzapptv.util.PropertyChangedForwarder
import de.zalriza.android.fritzapptv.util.getTracker
import de.zalriza.efa.api.models.finder.UpnpDevice
import delegates.bindableProperty

abstract class TvDeviceModel : BaseObservable() {
    // data binding field id 7 of the TV data signals a changed connection
    private val propertyCallback = PropertyChangedForwarder { _, fieldId ->
        when (fieldId) {
            7 -> onConnected(getTvData().connected)
        }
    }

    init {
        getTvData().addOnPropertyChangedCallback(propertyCallback)
    }

    var devices: List<UpnpDevice> by bindableProperty(listOf(), true)

    var channels: ChannelList? by bindableProperty(null)

    var tvDevice: TvUpnpDevice? by bindableProperty(null)

    var loading: Boolean by bindableProperty(false)

    private var loaderror: Exception? by bindableProperty(null)

    /**
     * In-memory cache store: read returns null until the first write, and the content lives only
     * as long as this model instance.
     */
    val cache: CachePersister = object : CachePersister() {
        private var value: String? = null

        override fun read() = value

        override fun write(cache: String) {
            value = cache
        }

    }

    var currentTvDevice: TvUpnpDevice? = null

    companion object {

        private const val enabled = true

        fun isEnabled() = enabled
    }

    fun clear() {
        channels = null
        tvDevice = null
    }

    /**
     * This getter and the three that follow fall back to an empty string while no tvDevice is
     * selected.
     */
    val deviceId: String
        get() = tvDevice?.name ?: ""

    val deviceVersion: String
        get() = tvDevice?.version ?: ""

    val deviceAddress: String
        get() = tvDevice?.host ?: ""

    val deviceName: String
        get() = tvDevice?.model ?: ""

    // reacts to changes of the data binding field ids for the device list and the TV device
    override fun notifyPropertyChanged(fieldId: Int) {
        super.notifyPropertyChanged(fieldId)
        when (fieldId) {
            14 -> onDevicesChanged(devices)
            44 -> {
                onTvDeviceChanged(tvDevice)

                // These nested calls go back through this override, but they hit neither handled
                // id, so they cannot recurse further; they run after the subclass hook.
                notifyPropertyChanged(22)
                notifyPropertyChanged(25)
                notifyPropertyChanged(37)
                notifyPropertyChanged(23)
            }
        }
    }

    abstract fun loadChannels()
    abstract fun onLanConnected()

    private fun onConnected(connected: NetworkState) {
        if (connected == NetworkState.Lan) {
            onLanConnected()
        }
    }

    abstract fun onDevicesChanged(devices: List<UpnpDevice>)

    /**
     * The argument is the tvDevice just assigned. Logging and tracking happen only when it is
     * non-null, but loadChannels runs in every case.
     */
    open fun onTvDeviceChanged(oldValue: TvUpnpDevice?) {
        if (oldValue != null) {
            val model = oldValue.model
            val version = oldValue.version
            JLog.i(TvDeviceModel::class.java, "TV Empfänger $model, Version: $version")
            getTracker().setDeviceProperties(oldValue)
        }

        loadChannels()
    }
}
