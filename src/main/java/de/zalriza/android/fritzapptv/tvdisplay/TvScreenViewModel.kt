/*
 * Keeps the state the TV screen composes from and turns screen and player events into calls on
 * TvData and the bound TvService. refresh copies the channel, channel list, programme, mute,
 * loading, battery, subtitle and packet-counter values into snapshot state. It runs once a second
 * while observeServiceEvents is collected, on every TvData property change, and after most events.
 * The fragment must hand over a coroutine scope first, because the controls and channel-number
 * timers, the auto-switch loop and the list scrolling are all launched in it and do not start
 * without one. The controls countdown runs only while the screen is active, the controls are shown
 * and no dialog, menu or expanded info is open.
 */
package de.zalriza.android.fritzapptv.tvdisplay

import android.content.pm.PackageManager
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import de.zalriza.android.fritzapptv.Channel
import de.zalriza.android.fritzapptv.EpgProgram
import de.zalriza.android.fritzapptv.FFmpegJNI
import de.zalriza.android.fritzapptv.Priority
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.SleepTimer
import de.zalriza.android.fritzapptv.TvApplication
import de.zalriza.android.fritzapptv.TvData
import de.zalriza.android.fritzapptv.TvService
import de.zalriza.android.fritzapptv.getPreferences
import de.zalriza.android.fritzapptv.util.PropertyChangedForwarder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * State of the DVB-C TV screen: the current channel and programme from TvData, the bound TvService's
 * tracks, the controls that hide themselves after a while, the video geometry and the brightness
 * gesture. Compose reads the fields as snapshot state.
 */
class TvScreenViewModel : ViewModel() {

    /**
     * Shared TvData instance; refresh copies its values into the snapshot fields below, and the
     * buttons write back into it.
     */
    private val tvData: TvData = TvData.getInstance()
    private var tvService: TvService? = null
    private var coroutineScope: CoroutineScope? = null
    /**
     * Timer jobs. Each is cancelled before a new one of its kind is launched, so at most one of
     * each runs.
     */
    private var navigationHider: Job? = null
    private var channelNumberHider: Job? = null
    private var autoSwitchJob: Job? = null
    /**
     * active and dialogShown gate restartNavigationHider together with the menu, info and controls
     * flags.
     */
    private var active = false
    private var dialogShown = false

    // channel and programme

    var pendingChannel: Channel? = null
        private set
    var currentChannel: Channel? by mutableStateOf(null)
        private set
    var channels: List<Channel> by mutableStateOf(emptyList())
        private set
    var currentProgram: EpgProgram? by mutableStateOf(null)
        private set
    val topBarTitle: String
        get() = currentChannel?.getName() ?: ""
    val title: String
        get() = currentProgram?.title ?: ""
    /**
     * Falls back from the episode name to the description, and to an empty string when there is no
     * programme.
     */
    val subtitle: String
        get() = currentProgram?.episodeName ?: currentProgram?.description ?: ""
    /**
     * Falls back to the description only when details is null; canExpandInfo depends on this
     * result.
     */
    val details: String
        get() = currentProgram?.details ?: currentProgram?.description ?: ""
    val canExpandInfo: Boolean
        get() = details.isNotEmpty()
    var batteryInfo: String by mutableStateOf("")
        private set
    /**
     * One-based position of the current channel in the list, so the third entry gives "3". A
     * channel missing from the list gives indexOf -1, then 0, which takeIf turns into an empty
     * string.
     */
    val channelNumberText: String
        get() = currentChannel?.let { channels.indexOf(it) + 1 }?.takeIf { it > 0 }?.toString() ?: ""
    var isChannelNumberVisible: Boolean by mutableStateOf(false)
        private set

    // player

    var isLoading: Boolean by mutableStateOf(false)
        private set
    var isMuted: Boolean by mutableStateOf(false)
        private set
    var hasSubtitles: Boolean by mutableStateOf(false)
        private set
    var subtitlesEnabled: Boolean by mutableStateOf(false)
        private set
    @set:JvmName("assignNotificationText")
    var notificationText: String by mutableStateOf("")
        private set
    /**
     * Filled from the native counters in refresh and from setVideoSize and setPixelAspectRatio.
     */
    val packetCounter = PacketCounterModel()
    /**
     * The packet-counter setting, read on every refresh.
     */
    var isPacketCounterVisible: Boolean by mutableStateOf(false)
        private set
    var toastMessageId: Int by mutableStateOf(0)
        private set
    var toastMessage: String by mutableStateOf("")
        private set
    val sleepTimer: SleepTimer
        get() = tvData.sleepTimer
    val streamPriority: Priority
        get() = tvData.channelListSorting
    val isPriorityChangeable: Boolean
        get() = currentChannel?.isTelevision() == true

    // controls

    var controlsVisible: Boolean by mutableStateOf(true)
        private set
    var isInfoExpanded: Boolean by mutableStateOf(false)
        private set
    val isDetailsVisible: Boolean
        get() = isInfoExpanded
    @set:JvmName("assignMenuExpanded")
    var isMenuExpanded: Boolean by mutableStateOf(false)
        private set
    var isInPictureInPictureMode: Boolean by mutableStateOf(false)
        private set
    var isStretched: Boolean by mutableStateOf(false)
        private set
    val isFitMode: Boolean
        get() = !isStretched
    /**
     * Read once when the model is built; the leanback feature marks Android TV devices.
     */
    val isTvDevice: Boolean =
        TvApplication.instance.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    /**
     * In portrait the audio action moves into the overflow menu; setPortrait drives this.
     */
    val isAudioInOverflowMenu: Boolean
        get() = isPortrait
    @set:JvmName("assignPortrait")
    private var isPortrait by mutableStateOf(false)
    private var autoSwitch = false

    // geometry

    val tileSize: DpSize = TvApplication.instance.resources.let {
        val density = it.displayMetrics.density
        DpSize((it.getDimension(R.dimen.tile_width) / density).dp, (it.getDimension(R.dimen.tile_height) / density).dp)
    }
    /**
     * Two lists show the same channels; selectChannel scrolls both to the same index.
     */
    val columnListState = LazyListState()
    val rowListState = LazyListState()
    /**
     * Size and pixel aspect are stored separately, so each setter can recompute videoAspectRatio
     * from all three values.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    private var pixelAspect = 1f
    var videoAspectRatio: Float by mutableStateOf(16f / 9f)
        private set
    var screenAspectRatio: Float by mutableStateOf(16f / 9f)
        private set

    // brightness gesture

    /**
     * -1 leaves the window brightness alone.
     */
    var screenBrightness: Float by mutableStateOf(-1f)
        private set
    private var dragStart = Offset.Zero
    private var dragHeight = 0f
    private var dragStartBrightness = -1f

    /**
     * Any TvData property change re-runs the whole refresh.
     */
    private val tvDataCallback = PropertyChangedForwarder { _, _ -> refresh() }

    fun setCoroutineScope(scope: CoroutineScope) {
        coroutineScope = scope
    }

    fun setTvService(service: TvService?) {
        tvService = service
        // Refreshes at once, so the subtitle and packet-counter state follow the new service, or
        // its absence when the service is null.
        refresh()
    }

    fun setPendingChannel(channel: Channel?) {
        pendingChannel = channel
    }

    /**
     * The controls hide themselves only while the screen is active and no dialog is open.
     */
    fun setActive(value: Boolean) {
        active = value
        if (value) restartNavigationHider() else cancelNavigationHider()
    }

    fun setPortrait(value: Boolean) {
        isPortrait = value
    }

    fun setScreenSize(width: Dp, height: Dp) {
        // A zero size, as before layout, would divide by zero, so the previous ratio is kept.
        if (width > 0.dp && height > 0.dp) {
            screenAspectRatio = width / height
        }
    }

    fun setVideoSize(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
        packetCounter.videoResolution = Pair(width, height)
        updateVideoAspectRatio()
    }

    /**
     * The pixel aspect ratio num:den stretches the stored width, e.g. 720x576 with 64:45 gives
     * 16:9. 0 in either part counts as square pixels.
     */
    fun setPixelAspectRatio(num: Int, den: Int) {
        pixelAspect = if (num > 0 && den > 0) num.toFloat() / den else 1f
        packetCounter.aspectRatio = Pair(num, den)
        updateVideoAspectRatio()
    }

    private fun updateVideoAspectRatio() {
        // Recomputed from all stored values, so setVideoSize and setPixelAspectRatio can arrive in
        // either order.
        videoAspectRatio = aspectRatio(videoWidth * pixelAspect, videoHeight.toFloat())
    }

    fun setNotificationText(text: String) {
        notificationText = text
    }

    fun setMenuExpanded(expanded: Boolean) {
        isMenuExpanded = expanded
        // An open menu stops the countdown, and closing the menu starts it again.
        if (expanded) cancelNavigationHider() else restartNavigationHider()
    }

    /**
     * Follows TvData and the service while the screen is started; the periodic pass keeps the
     * battery text, the tracks and the programme progress current.
     */
    suspend fun observeServiceEvents() {
        // The callback is registered only while this call suspends. Cancelling the caller makes
        // delay throw, and finally removes the callback.
        tvData.addOnPropertyChangedCallback(tvDataCallback)
        try {
            // Loops until the collecting coroutine is cancelled; it never returns normally.
            while (true) {
                refresh()
                delay(1000)
            }
        } finally {
            tvData.removeOnPropertyChangedCallback(tvDataCallback)
        }
    }

    private fun refresh() {
        currentChannel = tvData.currentChannel
        // toList copies the list, so later changes to the TvData list do not alter the state
        // already published.
        channels = tvData.currentChannellist?.toList() ?: emptyList()
        currentProgram = tvData.currentEpgProgram
        isMuted = tvData.mute
        isLoading = tvData.initializing
        // Battery text appears only while not charging, for example "57 %". Charging or missing
        // battery data gives an empty string.
        batteryInfo = tvData.battery?.takeIf { !it.isCharging }?.let { "${it.percent} %" } ?: ""
        // Subtitle streams are requested only with a stream handle other than 0. Without one,
        // hasSubtitles and subtitlesEnabled both become false.
        val subtitleStreams = tvService?.takeIf { it.streamHandle != 0L }?.getSubtitleStreams()
        hasSubtitles = !subtitleStreams.isNullOrEmpty()
        subtitlesEnabled = subtitleStreams?.any { it.isActive } == true
        isPacketCounterVisible = getPreferences().isShowCounterFrame
        // A null result (no stream) leaves the previous values on screen.
        val streamHandle = tvService?.streamHandle ?: 0L
        // Native counters are read only while the preference shows the frame and a stream is open.
        if (isPacketCounterVisible && streamHandle != 0L) {
            FFmpegJNI.naGetPacketCounter(streamHandle)?.let { packetCounter.update(it) }
        }
    }

    // player events

    fun onPlayerInit() {
        // A new start clears the previous stream's notification and counters.
        isLoading = true
        notificationText = ""
        packetCounter.reset()
    }

    fun onPlayerStarting() {
        refresh()
    }

    fun onPlayerStarted() {
        isLoading = false
        refresh()
    }

    fun onStart() {
        refresh()
    }

    fun onResume() {
        refresh()
        restartNavigationHider()
    }

    fun onStop() {
        cancelNavigationHider()
    }

    fun onPictureInPictureModeChanged(inPictureInPicture: Boolean) {
        isInPictureInPictureMode = inPictureInPicture
        // Entering picture-in-picture hides the controls and cancels the countdown; leaving it
        // clears the notification text.
        if (inPictureInPicture) {
            controlsVisible = false
            cancelNavigationHider()
        } else {
            notificationText = ""
        }
        tvData.pipMode = inPictureInPicture
    }

    fun onDialogShown() {
        dialogShown = true
        // The countdown is stopped for as long as a dialog is open; onDialogClosed refreshes and
        // restarts it.
        cancelNavigationHider()
    }

    fun onDialogClosed() {
        dialogShown = false
        refresh()
        restartNavigationHider()
    }

    // channel switching

    fun selectChannel(channel: Channel) {
        currentChannel = channel
        val index = channels.indexOf(channel)
        // A channel outside the current list is still shown but not scrolled to. scrollToItem
        // suspends, so it runs in the scope and needs one.
        if (index >= 0) {
            coroutineScope?.launch {
                columnListState.scrollToItem(index)
                rowListState.scrollToItem(index)
            }
        }
    }

    fun onChannelClicked(channel: Channel) {
        tuneToChannel(channel)
    }

    fun tuneToChannel(channel: Channel) {
        // Choosing the channel already playing does nothing; if the service is not playing, the
        // same channel is switched to again.
        if (channel == currentChannel && tvService?.isPlaying == true) return
        tvService?.switchChannel(channel)
        selectChannel(channel)
        showChannelNumber()
        resetNavigationHiderIfActive()
    }

    fun previousChannel() {
        tvService?.switchPrevChannel()
        onChannelSwitched()
    }

    fun nextChannel() {
        tvService?.switchNextChannel()
        onChannelSwitched()
    }

    private fun onChannelSwitched() {
        // Takes whichever channel TvData holds after the service call, instead of computing the
        // neighbour here.
        tvData.currentChannel?.let { selectChannel(it) }
        showChannelNumber()
        resetNavigationHiderIfActive()
    }

    /**
     * Shows the position of the channel in the list for three seconds.
     */
    private fun showChannelNumber() {
        isChannelNumberVisible = true
        // Cancelling the old timer means rapid switching keeps the number visible until three
        // seconds after the last switch.
        channelNumberHider?.cancel()
        channelNumberHider = coroutineScope?.launch {
            delay(CHANNEL_NUMBER_TIME)
            isChannelNumberVisible = false
        }
    }

    fun prioritizeHd() {
        tvData.setChannelListSorting(Priority.PRIO_HD)
        toastMessageId = R.string.action_prio_hd
        refresh()
    }

    fun prioritizeSd() {
        tvData.setChannelListSorting(Priority.PRIO_SD)
        toastMessageId = R.string.action_prio_sd
        refresh()
    }

    // buttons

    fun toggleMute() {
        tvData.mute = !tvData.mute
        // Reads the value back from TvData instead of trusting the local toggle.
        isMuted = tvData.mute
        resetNavigationHiderIfActive()
    }

    /**
     * Switches to the first subtitle stream, or off again.
     */
    fun toggleSubtitles() {
        val service = tvService ?: return
        val streams = service.getSubtitleStreams() ?: return
        // When any stream is active, selectSubtitleStream(-1) is called. Otherwise the first
        // stream's index is selected, and an empty list changes nothing.
        if (streams.any { it.isActive }) {
            service.selectSubtitleStream(-1)
        } else {
            streams.firstOrNull()?.let { service.selectSubtitleStream(it.index) }
        }
        refresh()
        resetNavigationHiderIfActive()
    }

    fun toggleStretch() {
        isStretched = !isStretched
        resetNavigationHiderIfActive()
    }

    fun toggleInfoExpanded() {
        isInfoExpanded = !isInfoExpanded
        if (isInfoExpanded) cancelNavigationHider() else restartNavigationHider()
    }

    /**
     * On TV devices the channel switches on by itself to the next one every ten seconds, until
     * switched off again.
     */
    fun toggleAutoSwitch() {
        autoSwitch = !autoSwitch
        toastMessage = if (autoSwitch) "Autoswitch on" else "Autoswitch off"
        // The old loop is cancelled first, so toggling quickly never leaves two loops running.
        autoSwitchJob?.cancel()
        if (autoSwitch) {
            autoSwitchJob = coroutineScope?.launch {
                while (autoSwitch) {
                    delay(AUTO_SWITCH_TIME)
                    // The flag is checked again after each delay, so switching off during the wait
                    // skips the pending switch.
                    if (autoSwitch) nextChannel()
                }
            }
        }
    }

    // controls hiding

    fun toggleControls() {
        controlsVisible = !controlsVisible
        if (controlsVisible) restartNavigationHider() else cancelNavigationHider()
    }

    fun onUserInteraction() {
        resetNavigationHiderIfActive()
    }

    fun resetNavigationHiderIfActive() {
        // Only a running countdown is restarted. A touch never starts hiding while the menu, a
        // dialog or hidden controls stopped it.
        if (navigationHider?.isActive == true) {
            restartNavigationHider()
        }
    }

    fun cancelNavigationHider() {
        navigationHider?.cancel()
        navigationHider = null
    }

    /**
     * Hides the controls after five seconds, unless a dialog, the menu or the expanded info is
     * open.
     */
    fun restartNavigationHider() {
        cancelNavigationHider()
        // Whatever happens, the old job is already cancelled, so a blocked restart leaves no
        // countdown running.
        if (!active || dialogShown || isMenuExpanded || isInfoExpanded || !controlsVisible) return
        navigationHider = coroutineScope?.launch {
            delay(NAVIGATION_HIDE_TIME)
            controlsVisible = false
            // Clearing the job makes resetNavigationHiderIfActive see that no countdown runs.
            navigationHider = null
        }
    }

    // brightness gesture: a vertical drag on the right half sets the window brightness

    fun isCurrentChannel(channel: Channel): Boolean = channel == currentChannel

    fun onDragStart(startOffset: Offset, screenWidth: Int, windowBrightness: Float) {
        dragStart = startOffset
        dragHeight = screenWidth.toFloat()
        // Only a drag starting on the right half records the window brightness; with a width of
        // 1080 that means x above 540. Elsewhere -1 marks the drag as ignored.
        dragStartBrightness = if (startOffset.x > screenWidth / 2f) windowBrightness else -1f
    }

    fun onDrag(change: PointerInputChange) {
        if (dragStartBrightness < 0f || dragHeight <= 0f) return
        // An upward move gives a positive dy and raises the brightness. Starting at 0.5 and moving
        // up a quarter of dragHeight gives 0.75. The result is held between 0.01 and 1, so it
        // never reaches the -1 value.
        val dy = dragStart.y - change.position.y
        screenBrightness = (dragStartBrightness + dy / dragHeight).coerceIn(0.01f, 1f)
    }

    fun onDragEnd() {
        // With -1, later onDrag calls return early until the next drag starts.
        dragStartBrightness = -1f
    }

    override fun onCleared() {
        cancelNavigationHider()
        // Clearing the flag ends the auto-switch loop at its next check.
        autoSwitch = false
        super.onCleared()
    }

    companion object {
        private const val NAVIGATION_HIDE_TIME = 5000L
        private const val CHANNEL_NUMBER_TIME = 3000L
        private const val AUTO_SWITCH_TIME = 10000L
    }
}
