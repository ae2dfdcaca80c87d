package de.zalriza.android.fritzapptv

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import androidx.databinding.BaseObservable
import app.analytics.AnalyticsServiceHolder
import client.BoxClient
import client.BoxCredentials
import de.zalriza.android.fritzapptv.model.DeviceFinder
import de.zalriza.android.fritzapptv.model.DvbcDeviceModel
import de.zalriza.android.fritzapptv.model.HlsChannel
import de.zalriza.android.fritzapptv.model.NetworkState
import de.zalriza.android.fritzapptv.model.TvUpnpDevice
import de.zalriza.android.fritzapptv.util.AnalyticsTracker
import de.zalriza.android.fritzapptv.util.CoroutineDispatchers
import de.zalriza.android.fritzapptv.util.EfaHelper
import de.zalriza.android.fritzapptv.util.EfaHelper.isMediaDeviceEx
import de.zalriza.android.fritzapptv.util.EfaHelper.isZalveToDevice
import de.zalriza.android.fritzapptv.util.KtorExtensions.downloadM3u
import de.zalriza.android.fritzapptv.util.KtorUtils
import de.zalriza.android.fritzapptv.util.LocalIpResolver
import de.zalriza.android.fritzapptv.util.currentActivity
import de.zalriza.android.fritzapptv.util.toImageFileName
import de.zalriza.efa.api.models.media.StationSearchState
import delegates.bindableProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileNotFoundException

/**
 * Shorthand for the shared TvData.
 */
val tvData: TvData
    get() = TvData.instance

fun tvData(): TvData = TvData.instance

/**
 * The app's central state: the network, the box (address, credentials, DVB-C receiver), the channel
 * lists read from the box's m3u lists, the HLS channels, the current list and channel, favourites,
 * EPG, audio focus and the sleep timer. Observers compare the BR ids of the changed properties.
 */
class TvData : BaseObservable() {

    /**
     * Lets the TV service replace the URL of the playing channel, e.g. after the lists were read
     * again and the channel's PIDs, and with them its URL, changed.
     */
    interface PidsChangeListener {
        fun onPidsChange(newUrl: String, bRestartChannel: Boolean)
    }

    companion object {
        @Volatile
        private var attached: TvData? = null

        /**
         * Reading this before attach throws IllegalStateException.
         */
        val instance: TvData
            get() = checkNotNull(attached) { "TvData is not attached." }

        @JvmName("requireInstance")
        fun getInstance(): TvData = instance

        fun create(): TvData = instance

        fun attach(tvData: TvData) {
            attached = tvData
        }

        private const val DVBC_PORT = 49000
        private const val KEY_ADDRESS = "dvbc_address"
        private const val KEY_USER = "dvbc_user"
        private const val KEY_PASSWORD = "dvbc_password"

        /** The Java system property "host:port" points the TV app's web host (tv.example) elsewhere. */
        const val APP_HOST_PROPERTY = "tv.app.host"
    }

    private val dispatchers = CoroutineDispatchers.getInstance()
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.getMainDispatcher())
    private val channelRanks = ChannelRanks().apply { loadDefaultRanks() }
    private var pidsChangeListener: PidsChangeListener? = null
    private var audioFocusRequest: AudioFocusRequest? = null
    private var deviceCheck: Job? = null
    private var channelLoad: Job? = null
    private val channelHistory = mutableListOf<Channel>()
    private val hlsHistory = mutableListOf<HlsChannel>()

    @get:JvmName("sleepTimerValue")
    val sleepTimer = SleepTimer()

    lateinit var dvbcDevice: DvbcDeviceModel
        private set

    // network

    var connected: NetworkState by bindableProperty(NetworkState.Offline)

    /**
     * Set from the network callback; the same value as connected.
     */
    var networkState: NetworkState
        get() = connected
        set(value) {
            connected = value
        }

    val isConnected: Boolean
        get() = connected != NetworkState.Offline

    val isNotConnected: Boolean
        get() = !isConnected

    val isLanConnected: Boolean
        get() = connected == NetworkState.Lan

    val isMobileConnected: Boolean
        get() = connected == NetworkState.Mobile

    // the box

    /**
     * True while the device search runs, until the box it found was asked about itself and its
     * lists were read: the empty-state screen is chosen from what they tell.
     */
    var waiting: Boolean by bindableProperty(false)

    /**
     * True while the device search or the channel lists are loading.
     */
    var deviceLoading: Boolean by bindableProperty(false)

    var loadingChannels: Boolean by bindableProperty(false)

    /**
     * True once the channel lists were loaded for the first time.
     */
    var firstLoadingDone: Boolean by bindableProperty(false)

    /**
     * Host of the box; "" while none is known. Stored for the next start.
     */
    var dvbcAddress: String by bindableProperty("")

    var dvbcCredentials: BoxCredentials? = null
        set(value) {
            field = value
            getPreferences().putString(KEY_USER, value?.username ?: "")
            getPreferences().putString(KEY_PASSWORD, value?.password ?: "")
        }

    var dvbcTvDevice: TvUpnpDevice? by bindableProperty(null)

    var tvName: String by bindableProperty("")

    var tvFriendlyName: String by bindableProperty("")

    var tvfritzOs: String by bindableProperty("")

    /**
     * True when the box offers the channel search (its media service).
     */
    var canChannelScan: Boolean = false

    /**
     * True while the box runs a channel search.
     */
    var channelScanActive: Boolean = false

    var tunerInfos: List<TunerInfo>? = null

    // channels

    @get:JvmName("tvChannelList")
    var tvChannels: ChannelList = ChannelList()
        private set

    @get:JvmName("radioChannelList")
    var radioChannels: ChannelList = ChannelList()
        private set

    @get:JvmName("favoriteChannelList")
    var favoriteChannels: ChannelList by bindableProperty(ChannelList())
        private set

    /**
     * The Online TV channels, read from the TV app's web host whenever the network comes up.
     */
    @get:JvmName("hlsChannelList")
    var hlsChannels: List<HlsChannel> by bindableProperty(emptyList())

    @set:JvmName("storeChannelListSorting")
    var channelListSorting: Priority by bindableProperty(Priority.PRIO_HD)

    /**
     * 0 = TV, 1 = radio, 3 = favourites. A change is announced as currentChannellist.
     */
    @get:JvmName("currentChannellistIndexValue")
    var currentChannellistIndex: Int = 0
        private set

    val currentChannellist: ChannelList?
        get() = getChannelList(currentChannellistIndex)

    var currentChannel: Channel? by bindableProperty(null)

    val isCurrentRadio: Boolean
        get() = currentChannel?.isRadioChannel() ?: false

    // EPG

    var epg: Epg? by bindableProperty(null)

    /**
     * The programme running now on the current channel, from the EPG read so far.
     */
    val currentEpgProgram: EpgProgram?
        get() {
            val channel = currentChannel ?: return null
            val epgChannel = epg?.findChannel(channel.getName(), channel.getChannelType()) ?: return null
            val now = System.currentTimeMillis()
            return synchronized(epgChannel.getLock()) { epgChannel.getEvents().firstOrNull { now >= it.startTime && now < it.endTime } }
        }

    // player

    @set:JvmName("storeInitializing")
    var initializing: Boolean by bindableProperty(false)

    var mute: Boolean by bindableProperty(false)

    var audioFocus: Boolean by bindableProperty(false)

    @get:JvmName("isPipMode")
    var pipMode: Boolean by bindableProperty(false)

    var battery: BatteryState? by bindableProperty(null)

    var currentScreenName: String by bindableProperty("")

    /**
     * Must run after attach: the DVB-C device model follows the connection of this instance.
     */
    fun initialize() {
        dvbcDevice = DvbcDeviceModel()
        val preferences = getPreferences()
        dvbcAddress = preferences.getString(KEY_ADDRESS, "")
        val user = preferences.getString(KEY_USER, "")
        if (user.isNotEmpty()) {
            dvbcCredentials = BoxCredentials(user, preferences.getString(KEY_PASSWORD, ""))
        }
        channelListSorting = preferences.channelListSorting
    }

    override fun notifyPropertyChanged(fieldId: Int) {
        super.notifyPropertyChanged(fieldId)
        when (fieldId) {
            BR.dvbcAddress -> getPreferences().putString(KEY_ADDRESS, dvbcAddress)
            BR.waiting, BR.loadingChannels -> updateDeviceLoading()
            BR.connected -> if (isConnected) loadHlsChannels()
        }
    }

    /**
     * Reads the Online TV list, an m3u of the TV app's web host; its file name hls.m3u is a guess,
     * as nothing else names it. A failed download leaves the list empty.
     */
    fun loadHlsChannels() {
        scope.launch {
            val host = System.getProperty(APP_HOST_PROPERTY) ?: "tv.example"
            val m3u = KtorUtils.getInstance().createHttpClient().use { it.downloadM3u("http://$host/tvapp/hls.m3u") }
            hlsChannels = ChannelList.parseM3u(m3u).map { HlsChannel(it.getName(), it.getUrl(), toImageFileName(it.getName())) }
        }
    }

    // box client

    fun createDvbcClient(credentials: BoxCredentials? = null): BoxClient {
        val builder = BoxClient.Builder(dvbcAddress, DVBC_PORT)
        builder.timeoutMillis(8 * 1000L)
        if (credentials != null) {
            builder.credentials(credentials)
        }
        return builder.build()
    }

    /**
     * Asks the box for the search progress, which needs a login. Null when the credentials of the
     * client were accepted, else the failure.
     */
    suspend fun checkCredentials(client: BoxClient): Exception? {
        return withContext(dispatchers.getIoDispatcher()) {
            try {
                client.media().searchProgress
                null
            } catch (e: Exception) {
                JLog.e(TvData::class.java, "checkCredentials()", e)
                e
            }
        }
    }

    /**
     * Searches the network for the box again; the found devices go to the DVB-C device model.
     */
    fun restartSearch() {
        waiting = true
        DeviceFinder { devices ->
            scope.launch {
                dvbcDevice.devices = devices
                deviceCheck?.join()
                channelLoad?.join()
                waiting = false
            }
        }.startSearch()
    }

    fun updateDeviceLoading() {
        deviceLoading = waiting || loadingChannels
    }

    /**
     * Uses the given address as the box: the TV server is looked for there and the lists are read
     * from it.
     */
    suspend fun connectTo(address: String) {
        withContext(dispatchers.getMainDispatcher()) { dvbcAddress = address }
        val client = createDvbcClient()
        val found = try {
            client.isZalveToDevice()
        } catch (e: Exception) {
            JLog.e(TvData::class.java, "connectTo($address)", e)
            false
        }
        val friendlyName = if (found) EfaHelper.getFriendlyName(client) ?: "" else ""
        withContext(dispatchers.getMainDispatcher()) {
            val device = if (found) TvUpnpDevice(name = friendlyName, host = address) else null
            if (device != dvbcDevice.tvDevice) {
                dvbcDevice.tvDevice = device
            } else {
                loadChannels()
            }
            onDvbcDeviceChecked(device)
        }
    }

    /**
     * Called once the search or connectTo has settled the device: reads what the box tells about
     * itself, whether it can search channels and whether a search is running.
     */
    fun onDvbcDeviceChecked(device: TvUpnpDevice?) {
        dvbcTvDevice = device
        if (dvbcAddress.isEmpty()) {
            canChannelScan = false
            channelScanActive = false
            return
        }
        deviceCheck = scope.launch {
            val client = createDvbcClient(dvbcCredentials)
            val boxInfo = EfaHelper.getJasonBoxInfo(client)
            val friendlyName = EfaHelper.getFriendlyName(client)
            val mediaDevice = client.isMediaDeviceEx()
            val progress = if (mediaDevice) EfaHelper.getSearchProgress(client) else null
            if (boxInfo != null) {
                tvName = boxInfo.name ?: ""
                tvfritzOs = boxInfo.version ?: ""
            }
            tvFriendlyName = friendlyName ?: ""
            canChannelScan = mediaDevice
            channelScanActive = progress?.getStationSearchState() == StationSearchState.ACTIVE
            if (device != null && boxInfo != null) {
                dvbcTvDevice = device.copy(
                    name = friendlyName ?: device.name,
                    model = boxInfo.name ?: device.model,
                    fullVersion = boxInfo.version ?: "",
                )
            }
        }
    }

    fun updateTvFriendlyName() {
        if (dvbcAddress.isEmpty()) return
        scope.launch {
            tvFriendlyName = EfaHelper.getFriendlyNameForHost(dvbcAddress) ?: ""
        }
    }

    /**
     * Reads the tuners of the box; tunerInfos holds the result.
     */
    suspend fun loadTunerInfos() {
        val infos = withContext(dispatchers.getIoDispatcher()) {
            val tuners = createDvbcClient(dvbcCredentials).media()
            (0 until tuners.tunerCount).map { TunerInfo(it, tuners.getTunerInfo(it)) }
        }
        tunerInfos = infos
    }

    /**
     * True when the address is this device's IPv4 address.
     */
    fun equalsIpAddress(address: String): Boolean = address.trim() == LocalIpResolver.getIpv4Address()

    // channel lists

    /**
     * Reads the TV (SD and HD) and radio lists from the box; without a TV server the lists are
     * empty.
     */
    fun loadChannels() {
        channelLoad = scope.launch {
            loadingChannels = true
            val host = dvbcAddress
            val lists = if (host.isNotEmpty() && dvbcDevice.isFound()) {
                KtorUtils.getInstance().createHttpClient().use { client ->
                    listOf("tvsd", "tvhd", "radio").map { client.downloadM3u("http://$host/dvb/m3u/$it.m3u") }
                }
            } else {
                listOf("", "", "")
            }
            val sd = ChannelList.parseM3u(lists[0], ChannelType.TVSD)
            val hd = ChannelList.parseM3u(lists[1], ChannelType.TVHD)
            val radio = ChannelList.parseM3u(lists[2], ChannelType.RADIO)
            JLog.i(TvData::class.java, "${sd.size} SD, ${hd.size} HD, ${radio.size} Radio Sender von $host")

            setChannelLists(sd, hd, radio)
            loadingChannels = false
            firstLoadingDone = true
            notifyNewUrl()
        }
    }

    private fun setChannelLists(sd: ChannelList, hd: ChannelList, radio: ChannelList) {
        tvChannels = mergeTvChannels(sd, hd)
        radioChannels = radio.apply { sortChannels() }
        applyPreferenceChannels(getPreferences().favoriteChannels)
        notifyPropertyChanged(R.id.property_tvliste)
        notifyPropertyChanged(R.id.property_radioliste)
        notifyPropertyChanged(BR.currentChannellist)
    }

    /**
     * One entry per TV channel: the HD or the SD version as channelListSorting prefers, the other
     * one as its sibling.
     */
    private fun mergeTvChannels(sd: ChannelList, hd: ChannelList): ChannelList {
        val preferred = if (channelListSorting == Priority.PRIO_HD) hd else sd
        val other = if (channelListSorting == Priority.PRIO_HD) sd else hd
        val channels = ChannelList(preferred)
        for (channel in other) {
            val match = channel.findMatchIn(preferred)
            if (match == null) {
                channels.add(channel)
            } else {
                match.setSibling(channel)
            }
        }
        channels.sortChannels()
        return channels
    }

    fun setChannelListSorting(priority: Priority) {
        if (channelListSorting == priority) return
        channelListSorting = priority
        getPreferences().channelListSorting = priority
        val sd = ChannelList(allTvChannels().filter { it.isSd() })
        val hd = ChannelList(allTvChannels().filter { it.isHd() })
        setChannelLists(sd, hd, radioChannels)
    }

    private fun allTvChannels(): List<Channel> =
        tvChannels.flatMap { listOfNotNull(it, it.getSibling()) }

    /**
     * Marks the favourites in the TV and radio lists and rebuilds the favourites list in the order
     * of the given list.
     */
    fun applyPreferenceChannels(channels: ChannelList) {
        tvChannels.applyPreferences(channels)
        radioChannels.applyPreferences(channels)
        val all = tvChannels + radioChannels
        favoriteChannels = ChannelList(channels.mapNotNull { favorite ->
            all.firstOrNull { it.matchesChannel(favorite) }
        }.distinct())
    }

    fun hasChannels(): Boolean = tvChannels.isNotEmpty() || radioChannels.isNotEmpty()

    fun hasFavoriteChannels(): Boolean = favoriteChannels.isNotEmpty()

    fun getChannelList(listIndex: Int): ChannelList? = when (listIndex) {
        0 -> tvChannels
        1 -> radioChannels
        3 -> favoriteChannels
        else -> null
    }

    fun setCurrentChannellist(listIndex: Int) {
        if (currentChannellistIndex == listIndex) return
        currentChannellistIndex = listIndex
        getPreferences().channelListIndex = listIndex
        notifyPropertyChanged(BR.currentChannellist)
    }

    fun getChannel(listIndex: Int, name: String): Channel? = getChannelList(listIndex)?.findByName(name)

    fun getNext(channel: Channel): Channel? = currentChannellist?.getNext(channel)

    fun getPrev(channel: Channel): Channel? = currentChannellist?.getPrevious(channel)

    fun setAndRememberCurrentChannel(channel: Channel) {
        currentChannel = channel
        channelHistory.remove(channel)
        channelHistory.add(channel)
    }

    fun rememberHlsChannel(channel: HlsChannel) {
        hlsHistory.remove(channel)
        hlsHistory.add(channel)
    }

    fun resetHistory() {
        channelHistory.clear()
        hlsHistory.clear()
    }

    /**
     * After the lists were read again: true when the channel is in its list again, which then
     * becomes the current channel.
     */
    fun reloadCurrentChannel(listIndex: Int, name: String, type: ChannelType): Boolean {
        val channel = getChannelList(listIndex)?.findByNameAndType(name, type) ?: return false
        currentChannel = channel
        return channel.hasUrl()
    }

    fun setOnPidsChangeListener(listener: PidsChangeListener?) {
        pidsChangeListener = listener
    }

    /**
     * Hands a changed URL of the current channel to the listener.
     */
    private fun notifyNewUrl() {
        val current = currentChannel ?: return
        val channel = (tvChannels + radioChannels + allTvChannels())
            .firstOrNull { it == current } ?: return
        if (channel.hasUrl() && channel.getUrl() != current.getUrl()) {
            currentChannel = channel
            pidsChangeListener?.onPidsChange(channel.getUrl(), true)
        }
    }

    fun getKdgSortingRang(name: String): Int = channelRanks.findRank(name)

    // logos

    /**
     * Reads a logo from the app's files; null when there is none.
     */
    fun getLogo(fileName: String): Bitmap? {
        return try {
            TvApplication.instance.openFileInput(fileName).use { BitmapFactory.decodeStream(it) }
        } catch (e: FileNotFoundException) {
            null
        }
    }

    /**
     * Writes a logo to the app's files (as PNG), where getLogo reads it.
     */
    fun saveBitmap(bitmap: Bitmap, fileName: String) {
        TvApplication.instance.openFileOutput(fileName, Context.MODE_PRIVATE).use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    fun loadLogoOrDefault(channel: Channel): Bitmap {
        return channel.getLogo2()
            ?: getLogo(toImageFileName(channel.getName()))?.also { channel.setLogo(it) }
            ?: channel.getChannelType().getDefaultLogo()
    }

    fun loadLogoOrDefault(name: String, type: ChannelType): Bitmap {
        return getLogo(toImageFileName(name)) ?: type.getDefaultLogo()
    }

    fun loadLogoOrDefault(channel: EpgChannel): Bitmap = loadLogoOrDefault(channel.getName(), channel.getType())

    // EPG

    /**
     * The EPG of the channels of one list, taken from the EPG of all channels, which gets new
     * channels as needed. Null for an unknown list.
     */
    fun buildEpg(listIndex: Int): Epg? {
        val channels = getChannelList(listIndex) ?: return null
        val allChannels = epg ?: Epg().also { epg = it }
        val result = Epg()
        for (channel in channels) {
            val epgChannel = allChannels.findChannel(channel.getName(), channel.getChannelType())
                ?: EpgChannel(channel.getName(), channel.getChannelType()).also { allChannels.addChannel(it) }
            result.addChannel(epgChannel)
        }
        return result
    }

    /**
     * Drops the EPG held in memory; it is read from its cache again when needed.
     */
    fun cleanEpg() {
        epg = null
    }

    // audio

    fun requestAudiofocus(): Int {
        val request = audioFocusRequest ?: AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build()
            )
            .setOnAudioFocusChangeListener { change ->
                audioFocus = change == AudioManager.AUDIOFOCUS_GAIN
            }
            .build()
            .also { audioFocusRequest = it }
        val result = audioManager().requestAudioFocus(request)
        audioFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        return result
    }

    fun freeAudiofocus() {
        audioFocusRequest?.let { audioManager().abandonAudioFocusRequest(it) }
        audioFocus = false
    }

    private fun audioManager() =
        TvApplication.instance.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun setInitializing(value: Boolean) {
        initializing = value
    }

    // tracking

    fun trackScreen(name: String) {
        currentScreenName = name
        currentActivity?.let { AnalyticsServiceHolder.instance.logScreen(it, name) }
    }

    /**
     * Once per installation: whether the system lists IGMP (multicast) memberships.
     */
    fun trackIgmp() {
        val preferences = getPreferences()
        if (!preferences.isIgmpTracked) {
            preferences.isIgmpTracked = true
            AnalyticsTracker.logEventParam("IGMP", "Found", File("/proc/net/igmp").canRead())
        }
    }

    // Callers use both the property and the getter form of these.

    fun getSleepTimer(): SleepTimer = sleepTimer

    @JvmName("isConnectedNow")
    fun isConnected(): Boolean = isConnected

    fun getTvChannels(): ChannelList = tvChannels

    fun getRadioChannels(): ChannelList = radioChannels

    fun getFavoriteChannels(): ChannelList = favoriteChannels

    fun getHlsChannels(): List<HlsChannel> = hlsChannels

    fun getCurrentChannellistIndex(): Int = currentChannellistIndex

    fun getPipMode(): Boolean = pipMode
}
