package de.zalriza.android.fritzapptv

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

import androidx.navigation.NavDirections

import viewmodel.ScopedViewModel

import de.zalriza.android.fritzapptv.util.AudioChannelLayouts
import de.zalriza.android.fritzapptv.util.PropertyChangedForwarder
import de.zalriza.android.fritzapptv.util.RtpUrlRewriter
import de.zalriza.android.fritzapptv.util.CoroutineDispatchers
import de.zalriza.android.fritzapptv.util.getDayStartCalendar
import de.zalriza.android.fritzapptv.util.observeState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel for the EPG screen.
 * Manages state, playback logic, and exposes observable properties to the Composable.
 */
class EpgScreenModel : ScopedViewModel() {

    /**
     * Only the indices 0, 1 and 3 get a tracking page name; these match the channelIndex values
     * used in [tabs].
     */
    companion object {
        /**
         * String identifier of the page for tracking.
         * @param channelIndex The index of the channel list type
         */
        fun pageName(channelIndex: Int): String {
            return when (channelIndex) {
                0 -> "TV_EPG"
                1 -> "Radio_EPG"
                3 -> "Favoriten_EPG"
                else -> ""
            }
        }
    }

    private val channels = mutableStateOf<Channel?>(null)

    /**
     * Currently playing [Channel].
     */
    var currentChannel: Channel?
        get() = channels.value
        private set(value) { channels.value = value }

    /**
     * Starts on the channel list the TV data currently has selected.
     */
    private val currentChannelIndices = mutableIntStateOf(getTvData().currentChannellistIndex)

    /**
     * The index of the current channel list type that is being displayed.
     */
    var channelIndex: Int
        get() = currentChannelIndices.intValue
        set(value) { currentChannelIndices.intValue = value }

    private var playJob: Job? = null
    private var playerHandle: Long = 0

    private val epg = mutableStateOf<Epg?>(null)

    /**
     * The observable property for the current [Epg].
     */
    var currentEpg: Epg?
        get() = epg.value
        set(value) { epg.value = value }

    private val isLoading = mutableStateOf(false)

    /**
     * Whether the native player is currently running.
     */
    var isLoadingEpg: Boolean
        get() = isLoading.value
        set(value) { isLoading.value = value }

    private val isPlaying = mutableStateOf(false)

    /**
     * The observable property for the current playing state.
     */
    val isCurrentlyPlaying: Boolean
        get() = isPlaying.value

    private val currentProgram = mutableStateOf<NavDirections?>(null)

    /**
     * The observable property for the pending navigation, [NavDirections].
     */
    var currentCurrentProgram: NavDirections?
        get() = currentProgram.value
        set(value) { currentProgram.value = value }

    private var autoSwitchJob: Job? = null

    private var epgJob: Job? = null

    /** The grid view model providing program cell data. */
    val gridViewModel: EpgGridViewModel = EpgGridViewModel(
        onChannelTap = { channel -> currentCurrentProgram = ScreenDirections.toTvScreen(channel.getName(), channel.getType()) },
        onProgramTap = { channel, program ->
            this.currentCurrentProgram =
                EpgDirections.toEpgPagerScreen(
                    channel.getName(),
                    channel.getType(),
                    program.hashCode()
                )
        }
    )

    init {
        // currentEpg is still null here, so the grid always starts with an empty channel list.
        gridViewModel.updateChannels(currentEpg?.channels ?: emptyList())
    }

    val tabs = listOf(
        TabData(0, TvApplication.instance.getString(R.string.barlabel_tv)),
        TabData(1, TvApplication.instance.getString(R.string.barlabel_radio)),
        TabData(3, TvApplication.instance.getString(R.string.barlabel_favorites))
    )

    /**
     * Returns the index of the tab with the given channel type, or -1 if not found.
     */
    fun getIndexOfChannel(channelIndex: Int) = tabs.indexOfFirst { it.channelIndex == channelIndex }

    // property ids raised by the TV data
    private val propertyForwarder = PropertyChangedForwarder { _, propertyId ->
        when (propertyId) {
            9 -> {
                channelIndex = getTvData().currentChannellistIndex
            }
            10 -> {
                // Incremented rather than set, so every notification changes the value and can be
                // observed.
                gridViewModel.scrollValue = gridViewModel.scrollValue + 1
            }
            20 -> updateEpg()
            R.id.property_currentprogress -> {
                gridViewModel.scrollValue = gridViewModel.scrollValue + 1
            }
        }
    }

    init {
        // Each new EPG moves the current channel on to its next fill channel.
        observeState({ currentEpg }) { refreshCurrentChannel() }
        observeState({ channelIndex }) {
            // Persists the selection in the TV data before tracking it and rebuilding the EPG for
            // it.
            getTvData().setCurrentChannellist(channelIndex)
            getTvData().trackScreen(pageName(channelIndex))
            updateEpg()
        }
        observeState({ currentChannel }) {
            this@EpgScreenModel.launch(CoroutineDispatchers.getInstance().getMainDispatcher()) {
                // A channel change restarts playback only while playing. The old decoder is
                // stopped first, so only one player runs at a time.
                if (!isCurrentlyPlaying) return@launch
                stopTvPlayer()
                currentChannel?.let { channel ->
                    JLog.i(CoroutineScope::class.java, "EPG Kanal ${channel.getName()}")
                    getTvData().currentChannel = channel
                    startTvPlayer(channel.getUrl())
                }
            }
        }
        observeState({ isCurrentlyPlaying }) {
            // Stopping playback also drops any pending channel switch.
            if (!isCurrentlyPlaying) cancelAutoSwitch()
        }
        getTvData().addOnPropertyChangedCallback(propertyForwarder)
    }

    /**
     * While playing, moves on to the next channel after a delay.
     */
    private fun startAutoSwitch() {
        if (isCurrentlyPlaying) {
            // Cancelling first keeps at most one pending switch. The switch changes
            // currentChannel, which restarts the player, which schedules the next switch 8 s
            // later.
            autoSwitchJob?.cancel()
            autoSwitchJob = launch(CoroutineDispatchers.getInstance().getMainDispatcher()) {
                delay(8000L)
                refreshCurrentChannel()
            }
        }
    }

    private fun cancelAutoSwitch() {
        autoSwitchJob?.cancel()
    }

    /**
     * Refreshes the program grid.
     */
    fun refreshGrid() {
        gridViewModel.refresh()
    }

    /**
     * Tracking name of the currently displayed channel list.
     */
    fun currentPageName(): String = pageName(channelIndex)

    /**
     * Rebuilds [currentEpg] for the current channel list in the background.
     */
    fun updateEpg() {
        epgJob?.cancel()
        epgJob = launch(CoroutineDispatchers.getInstance().getMainDispatcher()) {
            currentEpg = withContext(CoroutineDispatchers.getInstance().getDefaultDispatcher()) {
                // A null result clears currentEpg and leaves the grid's channels unchanged.
                // Channel states are reset before the grid receives them.
                getTvData().buildEpg(channelIndex)?.also {
                    // Each channel reads its cache file once.
                    it.prepareChannels(getDayStartCalendar().timeInMillis)
                    it.resetChannelStates()
                    ensureActive()
                    gridViewModel.updateChannels(it.channels)
                }
            }
        }
    }

    /**
     * Starts playing the TV channel with the specified path.
     * @param path The path of the channel to play.
     */
    fun startTvPlayer(path: String) {
        playJob = launch(CoroutineDispatchers.getInstance().getMainDispatcher()) {
            val handle = withContext(Dispatchers.IO) {
                AudioChannelLayouts.initDecoder(RtpUrlRewriter.rewriteUrl(path), 3)
            }

            // Scheduled even when the decoder returns -1 or -2, so auto-switching keeps going past
            // channels that cannot be played.
            startAutoSwitch()

            if (handle != -1L && handle != -2L) {
                isLoadingEpg = true
                playerHandle = handle
                // naPlay blocks on the IO dispatcher until playback ends. After that the handle is
                // cleared so a later stop does not reuse it.
                withContext(Dispatchers.IO) { FFmpegJNI.naPlay(playerHandle) }
                playerHandle = 0
                isLoadingEpg = false
            }
            // Cleared last, so stopTvPlayer does nothing once this job has finished.
            playJob = null
        }
    }

    /**
     * Suspends until the current TV channel stops playing, releasing the native decoder.
     */
    suspend fun stopTvPlayer() {
        playJob?.let { job ->
            // The entries the player read from the stream are taken before it stops.
            if (playerHandle == 0L) FFmpegJNI.naCancelInit() else {
                readEpgEntries()
                FFmpegJNI.naStop(playerHandle)
            }
            try {
                job.join()
            } catch (e: Exception) {
                JLog.e(EpgScreenModel::class.java, "playJob?.join()", e)
            }
        }
    }

    /**
     * Hands the EPG entries of the running stream to the EPG channel of the playing channel. That
     * is the TV data's current channel: currentChannel may already name the next one.
     */
    private fun readEpgEntries() {
        getTvData().currentChannel?.let { channel ->
            currentEpg?.findChannel(channel.getName(), channel.getChannelType())
                ?.addEntries(FFmpegJNI.naGetEPGEntryList(playerHandle))
            gridViewModel.refresh()
        }
    }

    /**
     * Requests cancellation of the current TV channel and returns immediately.
     */
    fun stopTvPlayerAsync() {
        launch(CoroutineDispatchers.getInstance().getMainDispatcher()) { stopTvPlayer() }
    }

    /**
     * Switches [currentChannel] to the channel the EPG names as next after the current one.
     */
    fun refreshCurrentChannel() {
        if (getTvData().isConnected) {
            currentEpg?.let { epg ->
                val next = epg.nextFillChannel(currentChannel?.getName())
                if (next != null) {
                    currentChannel = getTvData().getChannel(channelIndex, next)
                }
            }
        }
    }

    /**
     * Sets the [playing] value of the TV.
     */
    fun setPlaying(playing: Boolean) {
        isPlaying.value = playing
    }

    /**
     * Unregisters from the TV data, stops the playback of the currently running channel and saves
     * the EPG.
     */
    override fun onCleared() {
        // Removed first, so no later property change can trigger updateEpg on a cleared model.
        getTvData().removeOnPropertyChangedCallback(propertyForwarder)
        setPlaying(false)
        CoroutineScope(CoroutineDispatchers.getInstance().getMainDispatcher()).launch {
            stopTvPlayer()
            // The modified channels go to their cache files.
            saveEpgAsync()
        }
        super.onCleared()
    }
}
