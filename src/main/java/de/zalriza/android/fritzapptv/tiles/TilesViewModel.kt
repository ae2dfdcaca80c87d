/*
 * Holds the Compose state behind the channel tile screen as a view model that mirrors values from
 * the shared getTvData() object and from the stored preferences. Changes come in through a
 * property-changed callback registered on that object, which copies the reported values into
 * mutableStateOf holders. The observeState hooks in init then push some of that state back out to
 * the pager, the data object's current channel list and the preferences. The UI reads state
 * through the getters and changes it through the setters, while the empty-state logic stores
 * resource ids in the two list-index fields. The callback registered in init is removed again in
 * onCleared.
 */
package de.zalriza.android.fritzapptv.tiles

import android.content.Context
import android.content.Intent
import android.provider.Settings

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope

import client.BoxCredentials

import common.BaseViewModel

import de.zalriza.android.fritzapptv.ChannelList
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.Priority
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.getPreferences
import de.zalriza.android.fritzapptv.getTvData
import de.zalriza.android.fritzapptv.main.MainActivity
import de.zalriza.android.fritzapptv.model.HlsChannel
import de.zalriza.android.fritzapptv.model.NetworkState
import de.zalriza.android.fritzapptv.model.TvDeviceModel
import de.zalriza.android.fritzapptv.util.PropertyChangedForwarder
import de.zalriza.android.fritzapptv.util.AppDisplay
import de.zalriza.android.fritzapptv.util.CoroutineDispatchers
import de.zalriza.android.fritzapptv.util.areNotificationsEnabled
import de.zalriza.android.fritzapptv.util.isFeatureEnabled
import de.zalriza.android.fritzapptv.util.observeState
import de.zalriza.android.fritzapptv.util.openSettingsPage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import kotlin.math.roundToInt

class TilesViewModel : BaseViewModel() {
    lateinit var scope: CoroutineScope
    /**
     * Each of these holders starts from the value getTvData() has at construction and is updated
     * afterwards only through the setters below, which the property callback and the refresh
     * methods call.
     */
    private val tvChannels = mutableStateOf(getTvData().tvChannels)
    private val radioChannels = mutableStateOf(getTvData().radioChannels)
    private val favoriteChannels = mutableStateOf(getTvData().favoriteChannels)
    private val hlsChannels = mutableStateOf(getTvData().hlsChannels)
    private val hasFavoriteChannels = mutableStateOf(getTvData().hasFavoriteChannels())
    private val hasChannels = mutableStateOf(getTvData().hasChannels())
    private val waiting = mutableStateOf(getTvData().waiting)
    private val connected = mutableStateOf(getTvData().connected)
    /**
     * Computed once here from the connection and the channels; updateConnectedState later
     * overwrites it from the connection and waiting flags instead.
     */
    private val connectedWithChannels = mutableStateOf(getTvData().isConnected() && getTvData().hasChannels())
    /**
     * Besides pager-free integers, both list-index fields receive resource ids from
     * updateEmptyStateScreen and are set to 0 when no screen applies there.
     */
    private val tvListIndex = mutableIntStateOf(0)
    private val radioListIndex = mutableIntStateOf(0)
    private val firstLoadingDone = mutableStateOf(getTvData().firstLoadingDone)
    /**
     * Must be declared before currentListIndex and pagerState, because Kotlin runs property
     * initializers in order and indexOfList and the page count read it.
     */
    private var channelListIds = channelListIds()
    /**
     * Converts the data object's current list id to a pager position; for example, id 3 gives
     * position 2, and an id not in the list gives 0.
     */
    private val currentListIndex = mutableIntStateOf(indexOfList(getTvData().currentChannellistIndex))
    /**
     * The page count comes from the id list, so the pager has three pages and starts at the
     * current position.
     */
    private var pagerState = SegmentPagerState(getCurrentListIndex(), channelListIds.size)
    private val tileSize = 92.dp
    /**
     * Pixel size of one tile, rounded to the nearest whole pixel (229.6 becomes 230), and shared
     * with the scroll connection below.
     */
    private val tileSizePx = AppDisplay.dpToPx(tileSize.value).roundToInt()
    private val tileLayout = ToolbarScrollConnection(tileSizePx)
    /**
     * Restored from the stored segment preference and written back by the observer on
     * getChannelType, so the next instance starts from the last chosen value.
     */
    private val channelType = mutableStateOf(getPreferences().segment)
    private val propertyChangedCallback: PropertyChangedForwarder
    private val dialogVisible = mutableStateOf(false)

    init {
        // Property ids reported by TvData
        propertyChangedCallback = PropertyChangedForwarder { _, propertyId ->
            when (propertyId) {
                7 -> setConnected(getTvData().connected)
                // Refreshes both the pager position and the channel list that matches the data
                // object's current list id.
                9 -> updateChannelListForIndex()
                24 -> setHlsChannels(getTvData().hlsChannels)
                // The connected-with-channels flag depends on waiting, so it is recomputed right
                // after waiting is copied.
                50 -> {
                    setWaiting(getTvData().waiting)
                    updateConnectedState()
                }
                // These two resource constants are compared the same way as the numeric ids;
                // either one reloads all three lists and the hasChannels flag.
                R.id.property_radioliste, R.id.property_tvliste -> refreshChannelLists()
                20 -> {
                    setFavoriteChannels(getTvData().favoriteChannels)
                    setHasFavoriteChannels(getTvData().hasFavoriteChannels())
                }
                21 -> setFirstLoadingDone(getTvData().firstLoadingDone)
            }
        }
        // Stays registered for the lifetime of the view model; onCleared removes this same
        // instance.
        getTvData().addOnPropertyChangedCallback(propertyChangedCallback)

        // Keeps the pager, the selected channel list and the stored settings in sync with the state
        viewModelScope.observeState({ getCurrentListIndex() }) { index ->
            getPagerState().scrollToPage(index)
        }

        // A new favorites list recomputes the boolean from the data object rather than from the
        // list value passed in.
        viewModelScope.observeState({ getFavoriteChannels() }) { _ ->
            setHasFavoriteChannels(getTvData().hasFavoriteChannels())
        }
        // Connection type and both channel lists each trigger the same recomputation of the
        // connected-with-channels flag.
        viewModelScope.observeState({ getConnectionType() }) { _ ->
            updateConnectedState()
        }
        viewModelScope.observeState({ getTvChannels() }) { _ ->
            updateConnectedState()
        }
        viewModelScope.observeState({ getRadioChannels() }) { _ ->
            updateConnectedState()
        }
        // A page change is written back as the list id at that page, so the pager and getTvData()
        // agree; channelIdAt keeps an out-of-range page from failing.
        viewModelScope.observeState({ pagerState.currentPage }) { page ->
            getTvData().setCurrentChannellist(channelIdAt(page))
        }
        viewModelScope.observeState({ getChannelType() }) { type ->
            getPreferences().segment = type
        }
    }

    fun hasChannels(): Boolean = hasChannels.value

    fun hasFavoriteChannels(): Boolean = hasFavoriteChannels.value

    /**
     * Requires the TV list index to be 0, so no empty-state screen is stored. Because && binds
     * tighter than ||, the second flag is true when first loading is done on Lan, or on Mobile
     * regardless of loading; for example, index 0 with Mobile returns true.
     */
    fun isConnectionUsable(): Boolean {
        val correctList = getTvListIndex() == 0
        val showAsBad = isFirstLoadingDone() && getConnectionType() == NetworkState.Lan || getConnectionType() == NetworkState.Mobile

        return correctList && showAsBad
    }

    fun dismissDialog() {
        setDialogVisible(false)
    }

    fun canChannelScan(): Boolean = getTvData().canChannelScan

    /**
     * Stores the credentials on the data object and closes the dialog that the scan and activate
     * handlers open when a check returns a result.
     */
    fun saveDvbcCredentials(credentials: BoxCredentials) {
        getTvData().dvbcCredentials = credentials
        setDialogVisible(false)
    }

    fun isDeviceSupported(): Boolean = TvDeviceModel.isEnabled()

    fun restartDeviceSearch() {
        getTvData().restartSearch()
        getTvData().updateDeviceLoading()
    }

    /**
     * Returning both indices to 0 lets the next updateEmptyStateScreen call choose screens again,
     * since it writes only while the TV index is 0.
     */
    fun resetIndices() {
        setTvListIndex(0)
        setRadioListIndex(0)
    }

    fun isDvbcMode(): Boolean = getChannelType() == ChannelDelivery.Dvbc

    /**
     * Runs on the main dispatcher and requires the context to be a MainActivity. A null result
     * from checkCredentials leads to the scanning screen, any other result opens the credentials
     * dialog, and an exception is logged and reported through showError.
     */
    fun onStartScanClick(context: Context) {
        viewModelScope.launch(CoroutineDispatchers.getInstance().getMainDispatcher()) {
            try {
                val creds = getTvData().dvbcCredentials
                val client = getTvData().createDvbcClient(creds)
                val result = getTvData().checkCredentials(client)
                if (result == null) {
                    val activity = context as MainActivity
                    activity.navigateTo(R.id.scanningScreen)
                } else {
                    setDialogVisible(true)
                }
            } catch (e: Exception) {
                JLog.e(CoroutineScope::class.java, "onStartScanClick()", e)
                (context as MainActivity).showError()
            }
        }
    }

    fun getTvName(): String = getTvData().tvName

    fun setSortingByHd() {
        getTvData().setChannelListSorting(
            Priority.PRIO_HD
        )
    }

    // Position of the given channel list in the pager, 0 if it is not shown
    fun indexOfList(listIndex: Int): Int {
        val indexOf = channelListIds.indexOf(listIndex)
        // indexOf gives -1 for a missing id, which is mapped to the first page so the pager never
        // receives a negative position.
        return if (indexOf == -1) 0 else indexOf
    }

    fun setSortingBySd() {
        getTvData().setChannelListSorting(
            Priority.PRIO_SD
        )
    }

    fun getChannelListSorting(): Priority = getTvData().channelListSorting

    fun getConnectionType(): NetworkState = connected.value

    fun clearHistory() = getTvData().resetHistory()

    fun getCurrentListIndex(): Int = currentListIndex.intValue

    fun getChannelType(): ChannelDelivery = channelType.value

    fun isNotConnected(): Boolean = getTvData().isNotConnected

    fun isLanConnected(): Boolean = getTvData().isLanConnected

    fun setRadioListIndex(id: Int) {
        radioListIndex.intValue = id
    }

    fun setCurrentListIndex(index: Int) {
        currentListIndex.intValue = index
    }

    /**
     * True only when an address is stored but the device has not been found; isDvbcDeviceReady
     * covers the found case and isDvbcAddressMissing covers the case with no address.
     */
    fun isDvbcDeviceMissing(): Boolean {
        val dvbcSet = getTvData().dvbcAddress.isNotEmpty()
        val noDvbcDevice = !getTvData().dvbcDevice.isFound()
        return dvbcSet && noDvbcDevice
    }

    fun setTvListIndex(id: Int) {
        tvListIndex.intValue = id
    }

    fun getRadioListIndex(): Int = radioListIndex.intValue

    fun getTvListIndex(): Int = tvListIndex.intValue

    fun isDvbcDeviceReady(): Boolean {
        val dvbcSet = getTvData().dvbcAddress.isNotEmpty()
        val foundDvbcDevice = getTvData().dvbcDevice.isFound()
        return dvbcSet && foundDvbcDevice
    }

    fun channelIdAt(position: Int): Int {
        // Checks the bounds before indexing; out-of-range positions, including negative ones, fall
        // back to 3, which is also the last id in channelListIds.
        return if (position >= 0 && position < channelListIds.size) channelListIds[position]
        else 3
    }

    fun hasNoChannels(): Boolean = !getTvData().hasChannels()

    fun isDvbcAddressMissing(): Boolean = getTvData().dvbcAddress.isEmpty()

    /**
     * Picks at most one screen per group, and the first matching branch wins; for example, a user
     * who is not onboarded gets onboarding even without permissions.
     */
    fun updateEmptyStateScreen(context: Context) {
        val newObject = when {
            isNotOnboarded() -> R.id.onboarding_activity
            !hasRequiredPermissions(context) -> R.id.noPermission
            isNotConnected() -> R.id.noWlan
            isLanConnected() && isWaiting() -> R.id.searchDeviceScreen
            isLanConnected() && isDvbcDeviceReady() && isDvbcDeviceScanning() -> R.id.scanningScreen
            else -> null
        }
        // The chosen resource id, or 0 when none matches, is stored as the TV index only while
        // that index is still 0, so a nonzero id stays until resetIndices.
        if (getTvListIndex() == 0) newObject?.let { setTvListIndex(it) } ?: setTvListIndex(
            0
        )

        val setScreen =
            when {
                // The five branches that check hasNoChannels differ only in the address, device
                // and scan flags, and the mobile check applies only when none of them match.
                isLanConnected() && hasNoChannels() && isDvbcAddressMissing() -> R.id.noDevicesScreen
                isLanConnected() && hasNoChannels() && isDvbcDeviceReady() && canChannelScan() -> R.id.startScanScreen
                isLanConnected() && hasNoChannels() && isDvbcDeviceReady() && !canChannelScan() -> R.id.noChannelsScreen
                isLanConnected() && hasNoChannels() && isDvbcDeviceMissing() && canChannelScan() -> R.id.activateDvbc
                isLanConnected() && hasNoChannels() && isDvbcDeviceMissing() && !canChannelScan() -> R.id.noDvbcScreen
                isMobileConnected() -> R.id.noWlan
                else -> null
            }
        // Reads the TV index after the step above, so the radio index changes only when no
        // first-group screen was stored.
        if (getTvListIndex() == 0) setScreen?.let { setRadioListIndex(it) } ?: setRadioListIndex(
            0
        )
    }

    fun updateConnectedState() {
        // Sets the flag read by isChannelListLoaded from the connection and waiting state alone.
        setConnectedWithChannels(getTvData().isConnected() && !getTvData().waiting)
    }

    fun isDvbcDeviceScanning(): Boolean = getTvData().channelScanActive

    fun isNotOnboarded(): Boolean = !getPreferences().isIntro

    fun isSystemFeatureAvailable(): Boolean = isFeatureEnabled()

    fun isMobileConnected(): Boolean = getTvData().isMobileConnected

    fun hasRequiredPermissions(context: Context): Boolean = areNotificationsEnabled(context)

    fun isTabletLayout(): Boolean = AppDisplay.isTablet()

    fun onActivateDvbcClick(context: Context) {
        // Uses the same credential check as onStartScanClick, but a null result navigates to the
        // booting destination instead of the scanning screen.
        viewModelScope.launch(CoroutineDispatchers.getInstance().getMainDispatcher()) {
            try {
                val creds = getTvData().dvbcCredentials
                val client = getTvData().createDvbcClient(creds)
                val result = getTvData().checkCredentials(client)
                if (result == null) {
                    val activity = context as MainActivity
                    activity.navigateTo(R.id.booting)
                } else {
                    setDialogVisible(true)
                }
            } catch (e: Exception) {
                JLog.e(CoroutineScope::class.java, "onActivateDvbcClick()", e)
                (context as MainActivity).showError()
            }
        }
    }

    fun openWifiSettings(context: Context) {
        // Opens the system Wi-Fi panel; Settings.Panel exists from Android 10 on.
        val panelIntent = Intent(Settings.Panel.ACTION_WIFI)
        context.startActivity(panelIntent)
    }

    fun updateChannelListForIndex() {
        // The pager position is updated for any id, but only ids 0, 1 and 3 also reload a list;
        // any other id puts the pager on position 0.
        setCurrentListIndex(indexOfList(getTvData().currentChannellistIndex))
        when (getTvData().currentChannellistIndex) {
            0 -> setTvChannels(getTvData().tvChannels)
            1 -> setRadioChannels(getTvData().radioChannels)
            3 -> setFavoriteChannels(getTvData().favoriteChannels)
        }
    }

    fun clearDeviceCache() {
        openSettingsPage()
    }

    fun isFirstLoadingDone(): Boolean = firstLoadingDone.value

    /**
     * hasChannels is derived by the data object, so it is refreshed together with the lists it
     * depends on.
     */
    fun refreshChannelLists() {
        setTvChannels(getTvData().tvChannels)
        setRadioChannels(getTvData().radioChannels)
        setFavoriteChannels(getTvData().favoriteChannels)
        setHasChannels(getTvData().hasChannels())
    }

    fun setConnectedWithChannels(bool: Boolean) {
        connectedWithChannels.value = bool
    }

    fun toggleSetting() {
        // Reads and writes the preference directly, and no state holder keeps a copy, so
        // isSettingsEnabled reads the stored value.
        getPreferences().settingEnabled = !getPreferences().settingEnabled
    }

    fun setFirstLoadingDone(bool: Boolean) {
        firstLoadingDone.value = bool
    }

    fun getPagerState(): SegmentPagerState = pagerState

    fun getTileLayout(): ToolbarScrollConnection = tileLayout

    fun getTileSize(): Dp = tileSize

    fun getTileSizePx(): Int = tileSizePx

    fun getTileCount(): Int = tileLayout.offset

    fun isDialogVisible(): Boolean = dialogVisible.value

    fun isChannelListLoaded(): Boolean = connectedWithChannels.value

    fun setDialogVisible(bool: Boolean) {
        dialogVisible.value = bool
    }

    fun isSettingsEnabled(): Boolean = getPreferences().settingEnabled

    fun isWaiting(): Boolean = waiting.value

    fun setWaiting(boolean: Boolean) {
        waiting.value = boolean
    }

    fun getTvChannels(): ChannelList = tvChannels.value
    fun getRadioChannels(): ChannelList = radioChannels.value
    fun getFavoriteChannels(): ChannelList = favoriteChannels.value

    fun getHlsChannels(): List<HlsChannel> = hlsChannels.value

    fun setHasChannels(hasChannels: Boolean) {
        this.hasChannels.value = hasChannels
    }

    fun setTvChannels(tvChannels: ChannelList) {
        this.tvChannels.value = tvChannels
    }

    fun setFavoriteChannels(favoriteChannels: ChannelList) {
        this.favoriteChannels.value = favoriteChannels
    }

    fun setHasFavoriteChannels(hasFavoriteChannels: Boolean) {
        this.hasFavoriteChannels.value = hasFavoriteChannels
    }

    fun setRadioChannels(radioChannels: ChannelList) {
        this.radioChannels.value = radioChannels
    }

    fun setHlsChannels(hlsChannels: List<HlsChannel>) {
        this.hlsChannels.value = hlsChannels
    }

    fun setChannelType(channelType: ChannelDelivery) {
        this.channelType.value = channelType
    }

    fun setConnected(connected: NetworkState) {
        this.connected.value = connected
    }

    override fun onCleared() {
        // The callback is removed before super.onCleared so the data object stops calling setters
        // on this cleared view model.
        getTvData().removeOnPropertyChangedCallback(propertyChangedCallback)
        super.onCleared()
    }

    // Ids of the channel lists shown as pager pages
    fun channelListIds(): List<Int> {
        // The list order sets the page order: position 0 shows id 0, position 1 shows id 1 and
        // position 2 shows id 3.
        return listOf(
        0,
        1,
        3)
    }

}
