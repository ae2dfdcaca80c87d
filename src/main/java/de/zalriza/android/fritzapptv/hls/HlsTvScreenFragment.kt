/*
 * Plays the HLS channels that TvData lists, through a bound HlsTvService, and draws the screen
 * with Compose. HlsTvViewModel holds all screen state as Compose state. The service's
 * HlsScreenListener callbacks and user input write that state, and the composables plus the
 * snapshotFlow collectors started in HlsTvScreen read it. onStart starts and binds the service.
 * The connection hands the service this fragment as its callback and the surface view for its
 * player, and onStop unbinds, stopping the service unless background or picture-in-picture
 * playback is wanted. onResume saves the window brightness and onPause puts it back, so brightness
 * changed while the screen is resumed does not outlast it.
 */
package de.zalriza.android.fritzapptv.hls

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.res.Configuration
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import de.zalriza.android.fritzapptv.TvApplication
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.SleepTimer
import de.zalriza.android.fritzapptv.getPreferences
import de.zalriza.android.fritzapptv.getTvData
import de.zalriza.android.fritzapptv.model.HlsChannel
import de.zalriza.android.fritzapptv.tvdisplay.setSystemBarsVisible
import de.zalriza.android.fritzapptv.util.hasPictureInPictureFeature
import de.zalriza.android.fritzapptv.util.isPictureInPictureAllowed
import de.zalriza.android.fritzapptv.util.PictureInPictureHelper
import de.zalriza.android.fritzapptv.util.ViewModelHelper
import de.zalriza.android.fritzapptv.util.audioCapabilities
import de.zalriza.android.fritzapptv.util.dispatchers
import de.zalriza.android.fritzapptv.util.main
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import theme.AppTheme
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Plays an HLS channel through [HlsTvService]: the video, the channel list, the app bar with mute
 * and menu, previous/next buttons, and swipe gestures for brightness (left half) and volume
 * (right half).
 */
class HlsTvScreenFragment : Fragment(), HlsScreenListener {

    /**
     * State of the HLS screen. Everything the composables read is Compose state, so changes
     * recompose.
     */
    class HlsTvViewModel : ViewModel() {

        /**
         * The bound service, or null while unbound. isChannelEnabled derives from it, so the
         * snapshotFlow on that function sees each bind and unbind.
         */
        private val service = mutableStateOf<HlsTvService?>(null)
        /**
         * The player state, set by onChannelEnabled from the service's holder or by the service
         * through onStateChanged. Tracks, media item, video size and buffering are all read from
         * it.
         */
        private val playerState = mutableStateOf<PlayerState?>(null)
        private val currentChannel = mutableStateOf<HlsChannel?>(null)
        private val muted = mutableStateOf(false)
        private val subtitlesActive = mutableStateOf(false)
        private val subtitlesAvailable = mutableStateOf(false)
        private val controlsVisible = mutableStateOf(true)
        private val menuExpanded = mutableStateOf(false)
        private val overlayText = mutableStateOf("")
        private val message = mutableStateOf("")
        private val pictureInPictureMode = mutableStateOf(false)
        /**
         * Tile size from the dimension resources, refreshed on each composition. It sets the width
         * of the channel column, the height of the row and the end padding of the landscape
         * controls.
         */
        private val tileSize = mutableStateOf(DpSize.Zero)

        /**
         * -1 means no gesture has set a value yet; the collectors ignore values of 0 and below.
         */
        private val brightnessPercent = mutableFloatStateOf(-1f)
        private val volumePercent = mutableFloatStateOf(-1f)

        /**
         * Channel name from the fragment arguments, kept until the service connects.
         * takePendingChannel consumes it once.
         */
        private var pendingChannelName: String? = null
        /**
         * The running overlay and controls timers. Each new start cancels the previous job, so
         * only the latest timeout takes effect.
         */
        private var overlayJob: Job? = null
        private var controlsJob: Job? = null

        /**
         * Snapshot taken by onGestureStart. onPointerChange measures every later position relative
         * to these values.
         */
        private var gestureStart = Offset.Zero
        private var gestureWidth = 0
        private var gestureStartBrightness = 0f
        private var gestureStartVolume = 0f
        private var gestureMoved = false
        private var gestureIsBrightness = false

        /**
         * Read from TvData on each access, with no copy kept here.
         */
        val channels: List<HlsChannel>
            get() = getTvData().getHlsChannels()

        fun getService(): HlsTvService? = service.value

        fun setService(value: HlsTvService?) {
            service.value = value
        }

        /**
         * True while a service is bound; ChannelEnabledCollector follows this value.
         */
        fun isChannelEnabled(): Boolean = service.value != null

        fun getPlayerState(): PlayerState? = playerState.value

        fun setPlayerState(value: PlayerState?) {
            playerState.value = value
        }

        fun getCurrentChannel(): HlsChannel? = currentChannel.value

        fun setChannel(channel: HlsChannel?) {
            currentChannel.value = channel
        }

        /**
         * Gives null for a null name or when no channel has that exact name.
         */
        fun findChannel(name: String?): HlsChannel? = channels.firstOrNull { it.name == name }

        fun setPendingChannel(name: String?) {
            pendingChannelName = name
        }

        /**
         * The channel named in the arguments, else the one the service plays.
         */
        fun takePendingChannel(): HlsChannel? {
            // Example: a pending name that is not in the list, or a null one, falls back to the
            // channel the service plays, and gives null without a service. The name is cleared
            // afterwards, so a later reconnect keeps the service's channel instead of the
            // argument.
            val channel = findChannel(pendingChannelName) ?: service.value?.getChannel()
            pendingChannelName = null
            return channel
        }

        /**
         * True for the current channel; it picks the tile colours.
         */
        fun stateOf(channel: HlsChannel): Boolean = channel == currentChannel.value

        fun getTileSize(): DpSize = tileSize.value

        fun setTileSize(value: DpSize) {
            tileSize.value = value
        }

        /**
         * Takes the player holder from the bound service. Without a service this yields null, the
         * same as onChannelDisabled.
         */
        fun onChannelEnabled() {
            playerState.value = service.value?.getPlayerHolder()
        }

        fun onChannelDisabled() {
            playerState.value = null
        }

        /**
         * Updates the screen state first and then the service. While unbound, only the screen's
         * current channel changes.
         */
        fun applyChannel(channel: HlsChannel) {
            setChannel(channel)
            service.value?.setChannel(channel)
        }

        fun selectChannel(channel: HlsChannel) {
            onUserInteraction()
            applyChannel(channel)
        }

        /**
         * Unlike selectChannel, this leaves currentChannel as it is and only asks the service to
         * move on.
         */
        fun nextChannel() {
            onUserInteraction()
            service.value?.playNext()
        }

        fun previousChannel() {
            onUserInteraction()
            service.value?.playPrevious()
        }

        fun isMuted(): Boolean = muted.value

        fun setMuted(value: Boolean) {
            muted.value = value
        }

        /**
         * Switches the audio track on or off; the player's tracks then report the new state back
         * through setMuted.
         */
        fun toggleMute() {
            // Passes the current mute flag as the new audio state. Muted (true) enables audio and
            // unmuted (false) disables it, so each call flips it.
            service.value?.setAudioEnabled(muted.value)
        }

        fun isSubtitlesActive(): Boolean = subtitlesActive.value

        fun setSubtitlesActive(value: Boolean) {
            subtitlesActive.value = value
        }

        fun isSubtitlesAvailable(): Boolean = subtitlesAvailable.value

        /**
         * Switches the text track on or off; the player's tracks then report the new state back
         * through setSubtitlesActive.
         */
        fun toggleSubtitles() {
            // Asks for the opposite of the current state, so each call flips the text track.
            service.value?.setSubtitlesEnabled(!subtitlesActive.value)
        }

        fun setSubtitlesAvailable(value: Boolean) {
            subtitlesAvailable.value = value
        }

        fun isControlsVisible(): Boolean = controlsVisible.value

        /**
         * Shows the controls and hides them again after 5 s without interaction.
         */
        fun onUserInteraction() {
            controlsVisible.value = true
            controlsJob?.cancel()
            // Runs on the main dispatcher so the Compose state is written on the main thread. Each
            // call restarts the full 5 s.
            controlsJob = viewModelScope.launch(dispatchers.main) {
                delay(CONTROLS_TIMEOUT)
                // An open menu keeps the controls on screen.
                if (!menuExpanded.value) {
                    controlsVisible.value = false
                }
            }
        }

        /**
         * Hiding cancels the timer so a pending timeout cannot act later. Showing goes through
         * onUserInteraction, which starts a fresh timer.
         */
        fun toggleControls() {
            if (controlsVisible.value) {
                controlsJob?.cancel()
                controlsVisible.value = false
            } else {
                onUserInteraction()
            }
        }

        fun isMenuExpanded(): Boolean = menuExpanded.value

        /**
         * Both opening and closing restart the timer. After the menu closes, the controls stay for
         * another 5 s.
         */
        fun setMenuExpanded(value: Boolean) {
            menuExpanded.value = value
            onUserInteraction()
        }

        fun getOverlayText(): String = overlayText.value

        /**
         * Shows the value as a percentage under the given label for 1.5 s.
         */
        fun postOverlay(@StringRes labelId: Int, value: Float) {
            // Example: value 0.456 gives 45.6, rounded to 46, and "46 %" is inserted into the
            // label's format string.
            overlayText.value = TvApplication.instance.getString(labelId, "${(value * 100).roundToInt()} %")
            overlayJob?.cancel()
            overlayJob = viewModelScope.launch(dispatchers.main) {
                delay(OVERLAY_TIMEOUT)
                overlayText.value = ""
            }
        }

        fun getMessage(): String = message.value

        fun setMessage(value: String) {
            message.value = value
        }

        fun isInPictureInPictureMode(): Boolean = pictureInPictureMode.value

        fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
            pictureInPictureMode.value = isInPictureInPictureMode
            // Also mirrored into TvData's pipMode, so code outside this screen sees the same flag.
            getTvData().pipMode = isInPictureInPictureMode
        }

        fun getBrightnessPercent(): Float = brightnessPercent.floatValue

        fun getVolumePercent(): Float = volumePercent.floatValue

        /**
         * A gesture on the left half of the view changes the brightness, one on the right half the
         * volume.
         */
        fun onGestureStart(position: Offset, width: Int, brightness: Float) {
            gestureStart = position
            gestureWidth = width
            gestureStartBrightness = brightness
            gestureStartVolume = audioCapabilities.getVolume()
            // Example: on a view 1000 px wide, a touch at x = 300 is below 500, so the gesture
            // controls brightness.
            gestureIsBrightness = position.x < width / 2f
            gestureMoved = false
        }

        /**
         * An upward swipe over the view's width raises the value from its start to the maximum,
         * a downward one lowers it; the result stays within 0.01 and 1.
         */
        fun onPointerChange(change: PointerInputChange) {
            // gestureWidth stays 0 until onGestureStart has run with a measured view, so nothing
            // can be divided by zero.
            if (gestureWidth <= 0) return
            // Screen y grows downward, so an upward swipe gives a positive dy and raises the
            // value.
            val dy = gestureStart.y - change.position.y
            // Moves under 24 px are ignored until the slop is first exceeded. gestureMoved then
            // stays true, so small movements back toward the start point keep adjusting the value.
            if (!gestureMoved && abs(dy) < TOUCH_SLOP) return
            gestureMoved = true
            // Marks the change as handled so other pointer handlers in the hierarchy see it as
            // consumed.
            change.consume()
            // Example: width 1080, dy 540 gives 0.5, and a start of 0.3 becomes 0.8. A dy of -540
            // gives -0.2, which is raised to 0.01.
            val delta = dy / gestureWidth
            if (gestureIsBrightness) {
                brightnessPercent.floatValue = (gestureStartBrightness + delta).coerceIn(0.01f, 1f)
            } else {
                volumePercent.floatValue = (gestureStartVolume + delta).coerceIn(0.01f, 1f)
            }
        }

        /**
         * A gesture without a swipe is a tap and toggles the controls.
         */
        fun onGestureEnd() {
            if (!gestureMoved) {
                toggleControls()
            }
            // Reset so the next gesture starts as a possible tap.
            gestureMoved = false
        }

        companion object {
            /**
             * Timeouts are in milliseconds, and the slop is in pixels of pointer movement.
             */
            private const val CONTROLS_TIMEOUT = 5000L
            private const val OVERLAY_TIMEOUT = 1500L
            private const val TOUCH_SLOP = 24f
        }
    }

    /**
     * Looked up on first use through ViewModelHelper and then kept.
     */
    val viewModel: HlsTvViewModel by lazy {
        ViewModelHelper.getInstance().getViewModel(this, modelClass = HlsTvViewModel::class.java)
    }
    /**
     * One instance is passed to both bind and unbind.
     */
    private val serviceConnection = HlsServiceConnection()

    /**
     * Always enabled. Every exit through the back dispatcher stops the service before navigating
     * up, including the sleep-timer and service-stop paths below.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            stopService()
            findNavController().navigateUp()
        }
    }
    /**
     * True from onServiceConnected until unbindService or onServiceDisconnected. It stops onStart
     * from binding a second time.
     */
    private var bound = false
    /**
     * The window's brightness as read in onResume, written back in onPause.
     */
    private var initialBrightness = BRIGHTNESS_UNSPECIFIED

    /**
     * Assigned in onViewCreated, before onStart binds the service.
     */
    private lateinit var surfaceView: SurfaceView

    fun getViewModelFor(): HlsTvViewModel = viewModel

    /**
     * Registered with the fragment as lifecycle owner, so the callback is active only while the
     * fragment is at least started and is removed when it is destroyed. Nothing is registered if
     * the context is not a ComponentActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(this, backCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Disposes the composition when the view tree's lifecycle is destroyed, not when the view
        // is merely detached.
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    HlsTvScreen()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The screen stays on while this view is attached.
        view.keepScreenOn = true
        // A new surface for each view. VideoView shows this exact instance, and the service
        // connection attaches the player to it.
        surfaceView = SurfaceView(requireContext())
        // The argument channel is applied only on first creation, not when the fragment is
        // recreated with saved state.
        if (savedInstanceState == null) {
            viewModel.setPendingChannel(arguments?.getString("name"))
        }
    }

    @Composable
    private fun HlsTvScreen() {
        // Set during composition because the dimension resources can differ per configuration.
        viewModel.setTileSize(
            DpSize(dimensionResource(R.dimen.tile_width), dimensionResource(R.dimen.tile_height))
        )
        // The collectors live as long as this composition. snapshotFlow emits only when the read
        // value changes from the last one emitted.
        LaunchedEffect(viewModel) {
            launch { snapshotFlow { viewModel.isChannelEnabled() }.collect(ChannelEnabledCollector(viewModel)) }
            launch { snapshotFlow { viewModel.getPlayerState()?.getTracks() }.collect(PlayerStateCollector(viewModel)) }
            launch { snapshotFlow { viewModel.getPlayerState()?.getMediaItem() }.collect(PlaybackInfoCollector(viewModel)) }
            launch { snapshotFlow { viewModel.getBrightnessPercent() }.collect(BrightnessCollector(viewModel)) }
            launch { snapshotFlow { viewModel.getVolumePercent() }.collect(VolumeCollector(viewModel)) }
            // The picture-in-picture actions follow the mute state.
            launch { snapshotFlow { viewModel.isMuted() }.collect { updatePictureInPictureParams() } }
        }
        LaunchedEffect(Unit) {
            with(ScaleObserverEffect(this@HlsTvScreenFragment)) { observe() }
        }
        // Shows the controls and starts their timer when the screen enters composition. The
        // returned FragmentDisposeObserver is what runs when the effect leaves composition.
        DisposableEffect(Unit) {
            viewModel.onUserInteraction()
            FragmentDisposeObserver(this@HlsTvScreenFragment)
        }
        // Read during composition so that a change recomposes. SideEffect then applies the
        // system-bar visibility after each successful composition.
        val controlsVisible = viewModel.isControlsVisible()
        SideEffect {
            setSystemBarsVisible(this@HlsTvScreenFragment, controlsVisible)
        }
        Box(
            Modifier
                .fillMaxSize()
                .background(colorResource(R.color.tv_background))
        ) {
            // Read from the composition's configuration, so a rotation recomposes into the other
            // layout.
            if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LandscapeLayout()
            } else {
                PortraitLayout()
            }
        }
    }

    @Composable
    private fun BoxScope.LandscapeLayout() {
        VideoView(
            Modifier
                .fillMaxSize()
                .aspectRatio(videoAspectRatio(), false)
                .align(Alignment.Center)
        )
        // Placed after the video in the same Box, so this gesture layer and its controls lie above
        // the video.
        Box(Modifier.fillMaxSize().then(createGestureModifier())) {
            NotificationLayer()
            if (!viewModel.isInPictureInPictureMode()) {
                AnimatedVisibility(
                    visible = viewModel.isControlsVisible(),
                    modifier = Modifier.align(Alignment.TopEnd)
                ) {
                    ChannelListColumn()
                }
                // Padded by the tile width so the app bar and the right navigation button stay
                // clear of the channel column at the top end.
                AnimatedTopAppBar(
                    Modifier.align(Alignment.TopStart).padding(end = viewModel.getTileSize().width)
                )
                NavigationButtons(Modifier.padding(end = viewModel.getTileSize().width))
            }
        }
    }

    @Composable
    private fun BoxScope.PortraitLayout() {
        Column(Modifier.fillMaxSize()) {
            // In portrait only the video box takes gestures, so the channel row below keeps its
            // own touch handling.
            Box(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(videoAspectRatio(), false)
                    .then(createGestureModifier())
            ) {
                VideoView(Modifier.fillMaxSize())
                NotificationLayer()
                if (!viewModel.isInPictureInPictureMode()) {
                    AnimatedTopAppBar(Modifier.align(Alignment.TopStart))
                    NavigationButtons(Modifier)
                }
            }
            if (!viewModel.isInPictureInPictureMode()) {
                ChannelListRow()
            }
        }
    }

    @Composable
    private fun VideoView(modifier: Modifier) {
        // The factory returns the existing surface view instead of creating one, so it stays the
        // view the player was given.
        AndroidView(factory = { _: Context -> surfaceView }, modifier = modifier)
    }

    /**
     * Width over height of the video; 16:9 while the size is unknown.
     */
    private fun videoAspectRatio(): Float {
        // The size comes packed as width in the upper 32 bits and height in the lower 32 bits.
        // Example: 1920 and 1080 give 1.78, while 0 (no player or unknown size) gives 16/9.
        val packed = viewModel.getPlayerState()?.getVideoSize2() ?: 0L
        val width = (packed shr 32).toInt()
        val height = packed.toInt()
        return if (width > 0 && height > 0) width.toFloat() / height else 16f / 9f
    }

    @Composable
    private fun BoxScope.NotificationLayer() {
        // Overlay text takes precedence over the service message. The buffering spinner appears
        // only when both are empty.
        val text = viewModel.getOverlayText().ifEmpty { viewModel.getMessage() }
        if (text.isNotEmpty()) {
            Text(
                text,
                Modifier
                    .align(Alignment.Center)
                    .background(colorResource(R.color.tvframe_background))
                    .padding(horizontal = AppTheme.dimensions.small, vertical = AppTheme.dimensions.medium),
                colorResource(R.color.info_text87),
                style = AppTheme.typography.large
            )
        } else if (viewModel.getPlayerState()?.isBuffering == true) {
            CircularProgressIndicator(
                Modifier.size(76.dp).align(Alignment.Center),
                strokeWidth = AppTheme.dimensions.medium
            )
        }
    }

    @Composable
    private fun AnimatedTopAppBar(modifier: Modifier) {
        AnimatedVisibility(visible = viewModel.isControlsVisible(), modifier = modifier) {
            HlsTopAppBar()
        }
    }

    @Composable
    private fun HlsTopAppBar() {
        // The back icon goes through the back dispatcher, so backCallback stops the service before
        // navigating up. The mute icon follows isMuted.
        TopAppBar(
            title = {
                Text(
                    viewModel.getCurrentChannel()?.name ?: "",
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            },
            navigationIcon = {
                IconButton(
                    onClick = { requireActivity().onBackPressedDispatcher.onBackPressed() },
                    content = HlsTvScreenComposables.content
                )
            },
            actions = {
                IconButton(onClick = { viewModel.toggleMute() }) {
                    Icon(
                        painterResource(if (viewModel.isMuted()) R.drawable.ic_speaker_slash else R.drawable.ic_speaker),
                        contentDescription = null
                    )
                }
                OverflowMenu(buildMenuItems(), viewModel.isMenuExpanded()) { expanded: Boolean ->
                    viewModel.setMenuExpanded(expanded)
                }
            },
            backgroundColor = Color.Transparent,
            contentColor = AppTheme.colors.text,
            elevation = 0.dp
        )
    }

    @Composable
    private fun BoxScope.NavigationButtons(modifier: Modifier) {
        AnimatedVisibility(
            visible = viewModel.isControlsVisible(),
            modifier = Modifier.align(Alignment.CenterStart)
        ) {
            IconButton(onClick = { viewModel.previousChannel() }) {
                Icon(painterResource(R.drawable.ic_chevron_left), contentDescription = null)
            }
        }
        // The extra modifier carries the landscape end padding, so only the right button is
        // shifted.
        AnimatedVisibility(
            visible = viewModel.isControlsVisible(),
            modifier = Modifier.align(Alignment.CenterEnd).then(modifier)
        ) {
            IconButton(onClick = { viewModel.nextChannel() }) {
                Icon(painterResource(R.drawable.ic_chevron_right), contentDescription = null)
            }
        }
    }

    @Composable
    private fun ChannelListColumn() {
        LazyColumn(
            modifier = Modifier
                .width(viewModel.getTileSize().width)
                .background(colorResource(R.color.tv_background))
                .pointerInput(Unit, ChannelListColumnPointerHandler(viewModel)),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.tiles_space))
        ) {
            channelTileItems()
        }
    }

    @Composable
    private fun ChannelListRow() {
        LazyRow(
            modifier = Modifier
                .height(viewModel.getTileSize().height)
                .background(colorResource(R.color.tv_background))
                .pointerInput(Unit, ChannelListRowPointerHandler(viewModel)),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.tiles_space))
        ) {
            channelTileItems()
        }
    }

    private fun LazyListScope.channelTileItems() {
        // The list is read once, so the item count and the renderer work on the same list even
        // though the getter reads TvData again on every access.
        val channels = viewModel.channels
        val renderer = LazyItemRenderer(channels, viewModel, this@HlsTvScreenFragment)
        items(channels.size, contentType = ItemKeyMapper(NullKeyMapper, channels)) { index ->
            renderer(this, index)
        }
    }

    /**
     * isCurrent is the result of stateOf. These three functions give the current channel's tile
     * the highlight colours and every other tile the regular tile colours.
     */
    @Composable
    fun calculateLogoBackground(isCurrent: Boolean): Color =
        if (isCurrent) {
            AppTheme.colors.highlight
        } else {
            colorResource(R.color.tile_image_background)
        }

    @Composable
    fun calculateNameBackground(isCurrent: Boolean): Color =
        if (isCurrent) {
            AppTheme.colors.highlight
        } else {
            colorResource(R.color.tile_label_background)
        }

    @Composable
    fun calculateNameColor(isCurrent: Boolean): Color =
        if (isCurrent) {
            colorResource(R.color.current_tile_text)
        } else {
            colorResource(R.color.tile_label_text)
        }

    /**
     * No gestures in picture-in-picture.
     */
    private fun createGestureModifier(): Modifier {
        // Evaluated during composition, so entering or leaving picture-in-picture swaps the
        // modifier on the next recomposition.
        if (viewModel.isInPictureInPictureMode()) {
            return Modifier
        }
        // Keyed on Unit, so the block is not restarted by recomposition and one handler serves
        // every gesture. awaitEachGesture runs the handler once per gesture.
        return Modifier.pointerInput(Unit) {
            val handler = PointerGestureHandler(viewModel, this@HlsTvScreenFragment)
            awaitEachGesture {
                with(handler) { invoke() }
            }
        }
    }

    /**
     * Subtitles appear only when the stream has a text track. The sleep-timer target is chosen at
     * click time, so it reflects the timer state at that moment.
     */
    private fun buildMenuItems(): List<Pair<Int, () -> Unit>> = buildList {
        if (viewModel.isSubtitlesAvailable()) {
            add(R.string.header_subtitles to { viewModel.toggleSubtitles() })
        }
        // The dialog id is worked out at click time and not when the menu is built.
        add(R.string.button_sleeptimer to { navigateToDialog(sleepTimerFragmentId()) })
        add(R.string.action_config to { findNavController().navigate(R.id.settings) })
    }

    /**
     * An inactive timer opens the setup dialog. Mode Once opens its own dialog, and every other
     * mode opens the daily dialog.
     */
    private fun sleepTimerFragmentId(): Int {
        val timer = getTvData().getSleepTimer()
        if (!timer.isEnabled()) {
            return R.id.sleepTimer
        }
        if (timer.getMode() == SleepTimer.Mode.Once) {
            return R.id.sleepTimerOnce
        }
        return R.id.sleepTimerDaily
    }

    private fun navigateToDialog(@IdRes id: Int) {
        // Runs in the fragment's lifecycle scope on the main dispatcher, so the navigation is
        // dropped if the lifecycle is destroyed first.
        lifecycleScope.launch(dispatchers.main) {
            findNavController().navigate(id)
        }
    }

    fun readWindowBrightness(): Float {
        // Gives -1 when there is no activity, which is the value meaning the window follows the
        // system.
        return activity?.window?.attributes?.screenBrightness ?: BRIGHTNESS_UNSPECIFIED
    }

    /**
     * The setting is read as 0..255 and scaled to 0..1. Returns -1 if the setting is missing.
     */
    fun readSystemBrightness(): Float {
        return try {
            // Example: a setting of 128 gives about 0.502.
            Settings.System.getInt(requireContext().contentResolver, Settings.System.SCREEN_BRIGHTNESS) / 255f
        } catch (e: Settings.SettingNotFoundException) {
            JLog.e(HlsTvScreenFragment::class.java, "Cannot access system brightness", e)
            BRIGHTNESS_UNSPECIFIED
        }
    }

    /**
     * The attributes are assigned back to the window because changing the fetched copy alone has
     * no effect.
     */
    fun applyWindowBrightness(brightness: Float) {
        // Does nothing when the fragment has no activity.
        activity?.let {
            val layoutParams = it.window.attributes
            layoutParams.screenBrightness = brightness
            it.window.attributes = layoutParams
        }
    }

    override fun onStart() {
        super.onStart()
        // The service is started before it is bound, so it outlives the binding and can keep
        // playing after onStop unbinds.
        if (!HlsTvService.isServiceRunning) {
            HlsTvService.start(requireContext())
        }
        // Binding is skipped while already bound, for example when onStart runs again before an
        // unbind.
        if (!bound) {
            HlsTvService.bind(requireContext(), serviceConnection)
        }
    }

    override fun onResume() {
        super.onResume()
        // Saved each time the screen resumes, so onPause restores the value from the latest
        // resume.
        initialBrightness = readWindowBrightness()
    }

    override fun onPause() {
        super.onPause()
        applyWindowBrightness(initialBrightness)
    }

    override fun onStop() {
        // With picture-in-picture or background playback enabled, outside picture-in-picture, the
        // service keeps playing. Otherwise the service is stopped.
        if (!(getPreferences().isPictureInPicture || getPreferences().isBackgroundMode) ||
            viewModel.isInPictureInPictureMode()
        ) {
            // stopService must run before unbindService, because unbindService clears the view
            // model's service reference that stopService uses to stop the player.
            stopService()
        }
        unbindService()
        super.onStop()
    }

    private fun stopService() {
        // Stops the bound service's player first, then stops the service itself if it is running.
        // Both steps are skipped where they do not apply.
        viewModel.getService()?.stopPlayer()
        if (HlsTvService.isServiceRunning) {
            HlsTvService.stop(requireContext())
        }
    }

    /**
     * onServiceDisconnected is not called for a normal unbind, so the state is reset here.
     */
    private fun unbindService() {
        viewModel.getService()?.let {
            // Detaches this fragment as the callback and removes the player from this surface
            // before unbinding, so the service no longer reaches this view.
            it.clearCallback()
            it.getPlayer()?.clearVideoSurfaceView(surfaceView)
        }
        if (bound) {
            HlsTvService.unbind(requireContext(), serviceConnection)
        }
        // Reset whether or not an unbind happened, so the next onStart binds again.
        bound = false
        viewModel.setService(null)
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        // Feeds the mode into the view model, where layouts and gestures read it.
        viewModel.onPictureInPictureModeChanged(isInPictureInPictureMode)
    }

    /**
     * Only types 4, 5 and 6 are handled; any other value is ignored.
     */
    fun onReceive(type: Int) {
        when (type) {
            4 -> viewModel.previousChannel()
            5 -> viewModel.nextChannel()
            6 -> viewModel.toggleMute()
        }
    }

    /**
     * Picture-in-picture is entered only if the preference is on and the device both has and
     * permits the feature.
     */
    fun onUserLeaveHint() {
        if (!getPreferences().isPictureInPicture
            || !requireContext().hasPictureInPictureFeature()
            || !requireContext().isPictureInPictureAllowed()
        ) {
            return
        }
        // The parameters include the current mute state.
        requireActivity().enterPictureInPictureMode(updatePictureInPictureParams())
    }

    /**
     * Built from the activity and the mute flag. The isMuted collector also calls it, and this
     * path hands the result to enterPictureInPictureMode.
     */
    private fun updatePictureInPictureParams() =
        PictureInPictureHelper.createPipParams(requireActivity(), viewModel.isMuted())

    override fun onStateChanged(state: PlayerState) {
        // The listener callbacks below only write into the view model's Compose state, and the
        // screen recomposes from there.
        viewModel.setPlayerState(state)
    }

    override fun onChannelChanged(channel: HlsChannel) {
        viewModel.setChannel(channel)
    }

    override fun showMessage(message: String) {
        viewModel.setMessage(message)
    }

    override fun clearMessage() {
        // An empty message is not drawn by NotificationLayer, so this hides it.
        viewModel.setMessage("")
    }

    /**
     * Same back path as the user's back press, so the screen closes when the service stops.
     */
    override fun onServiceStopping() {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    override fun onSleepTimer() {
        // Leaves through the same back path, so the service is stopped and the screen closes.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    override fun onSleepTimerToast() {
        // The remaining minutes fill the toast's format string.
        val minutes = getTvData().getSleepTimer().getRemainingMinutes()
        Toast.makeText(requireContext(), getString(R.string.toast_sleep_duration, minutes), Toast.LENGTH_SHORT).show()
    }

    private inner class HlsServiceConnection : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, binder: IBinder) {
            // Set before the service reference is checked, so unbindService still unbinds when the
            // reference is null.
            bound = true
            // The reference may yield null; then the view model receives null.
            val service = (binder as HlsTvService.ServiceBinder).getService().get()
            service?.let {
                it.setCallback(this@HlsTvScreenFragment)
                it.getPlayer()?.setVideoSurfaceView(surfaceView)
                // The pending argument channel is taken here, once a service exists, and set on
                // the screen's state.
                viewModel.setChannel(viewModel.takePendingChannel())
            }
            // Set after the callback and the surface are in place, so collectors that react to
            // isChannelEnabled find the player ready.
            viewModel.setService(service)
        }

        /**
         * Called only when the service connection is lost, not on unbind.
         */
        override fun onServiceDisconnected(className: ComponentName) {
            // Clears the reference so isChannelEnabled turns false and collectors see the service
            // as gone.
            bound = false
            viewModel.setService(null)
        }
    }

    companion object {
        /**
         * Equals WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, meaning the window follows
         * the system brightness.
         */
        const val BRIGHTNESS_UNSPECIFIED = -1f
    }
}
