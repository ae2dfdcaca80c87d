/*
 * Runs the full-screen playback screen. It starts and binds the playback service, feeds the stream
 * into one OpenGL surface view, and draws the video or a radio watermark with fading controls in
 * Compose, using separate landscape and portrait layouts. Player callbacks from the service arrive
 * through the listener interface. They go to the view model, or become error dialogs (inline text
 * in picture-in-picture). The view model holds the state the composables read, and it receives the
 * service once the connection arrives; the channel from the navigation arguments starts at that
 * point. onStart starts, binds and runs native setup, and onStop stops or keeps the service, then
 * tears down and unbinds.
 */
package de.zalriza.android.fritzapptv.tvdisplay

import android.app.PictureInPictureParams
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.ServiceConnection
import android.content.res.Configuration
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.annotation.IdRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.findNavController
import de.zalriza.android.fritzapptv.Channel
import de.zalriza.android.fritzapptv.EpgProgram
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.PlayerEventListener
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.ScreenTrackingFragment
import de.zalriza.android.fritzapptv.SleepTimer
import de.zalriza.android.fritzapptv.Priority
import de.zalriza.android.fritzapptv.TvApplication
import de.zalriza.android.fritzapptv.TvData
import de.zalriza.android.fritzapptv.getPreferences
import de.zalriza.android.fritzapptv.TvGLSurfaceView
import de.zalriza.android.fritzapptv.TvService
import de.zalriza.android.fritzapptv.hls.OverflowMenu
import de.zalriza.android.fritzapptv.tiles.ChannelItem as ChannelTile
import de.zalriza.android.fritzapptv.tiles.ChannelViewModel2 as ChannelTileData
import de.zalriza.android.fritzapptv.util.ObserveChanges
import de.zalriza.android.fritzapptv.util.PictureInPictureHelper
import de.zalriza.android.fritzapptv.util.TimeFormatter
import de.zalriza.android.fritzapptv.util.ViewModelHelper
import de.zalriza.android.fritzapptv.util.coroutineDispatchers
import de.zalriza.android.fritzapptv.util.getFragmentViewModel
import de.zalriza.android.fritzapptv.util.main
import de.zalriza.android.fritzapptv.util.hasPictureInPictureFeature
import de.zalriza.android.fritzapptv.util.isPictureInPictureAllowed
import de.zalriza.android.fritzapptv.util.openSettingsPage
import de.zalriza.android.fritzapptv.util.statusBarHeight
import de.zalriza.android.fritzapptv.util.supportsAudioLatency
import de.zalriza.android.fritzapptv.util.toComposeView
import kotlinx.coroutines.launch
import org.jetbrains.anko.support.v4.alert
import theme.AppTheme
import toast.showToast

/**
 * Implements the player listener so the bound service can report start, stop, errors and
 * sleep-timer events back here. The listener is registered in onServiceConnected and cleared in
 * unbindTvService before unbinding.
 */
internal class TvScreenFragment : ScreenTrackingFragment(),
    PlayerEventListener {

    /**
     * Backed by Compose snapshot state. It is set only by the service connection and by
     * unbindTvService, and it is null while unbound, so every use goes through a null check.
     */
    private var tvService: TvService? by mutableStateOf(null)

    override val screenName: String
        get() = "Wiedergabe"
    /**
     * Created on first access through ViewModelHelper and scoped to this fragment. The
     * composables, the lifecycle callbacks and the service connection all share this one instance.
     */
    val viewModel: TvScreenViewModel by lazy {
        ViewModelHelper.getInstance().getFragmentViewModel(this, TvScreenViewModel::class.java)
    }
    private val serviceConnection = TvServiceConnection()
    /**
     * Registered in onViewCreated and removed in onDestroyView. Arriving back at this screen tells
     * the view model a dialog closed, and arriving at one of the listed dialog destinations tells
     * it a dialog is open. Any other destination is ignored.
     */
    private val destinationChanged =
        NavController.OnDestinationChangedListener { _: NavController, destination: NavDestination, _: Bundle? ->
            when (destination.id) {
                R.id.tvScreenFragment -> {
                    lifecycleScope.launch(coroutineDispatchers().main) {
                        viewModel.onDialogClosed()
                    }
                }

                R.id.audioLatencyDialogFragment,
                R.id.audioScreenDialogFragment,
                R.id.sleepTimerDialogFragment,
                R.id.sleepTimerOnceDialogFragment,
                R.id.sleepTimerDailyDialogFragment -> {
                    lifecycleScope.launch(coroutineDispatchers().main) {
                        viewModel.onDialogShown()
                    }
                }
            }
        }
    /**
     * Enabled from the start. The app bar's back icon, the sleep timer, service shutdown and the
     * error dialog all leave through the back dispatcher. Each of them therefore ends here and
     * stops the video and the service before navigating up.
     */
    private val backCallback = object :
        OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            stopVideoAndService()
            findNavController().navigateUp()
        }
    }
    /**
     * The error dialog on screen and the string id it shows. Both are reset together whenever the
     * dialog ends, so an id of 0 means no dialog is showing.
     */
    private var serviceMessageDialog: DialogInterface? = null
    private var serviceMessageId = 0
    /**
     * The single GL view the video is drawn into. It is created in onViewCreated and returned by
     * every TvView, so it must be assigned before the first composition reads it.
     */
    lateinit var surfaceViewSD: TvGLSurfaceView
    /**
     * Becomes true only in onServiceConnected and false again on unbind or disconnect.
     * bindTvService skips binding while it is true.
     */
    private var bound = false

    /**
     * The window brightness captured in onResume and written back in onPause. A brightness set
     * from the view model therefore lasts only while this screen is resumed.
     */
    private var initialBrightness = 0f

    /**
     * Registers backCallback with this fragment as lifecycle owner. The callback is active only
     * while the fragment is at least started and is removed when the fragment is destroyed. A host
     * that is not a ComponentActivity gets no callback.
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
        // The whole screen is a Compose tree; the native video view is embedded into it later
        // through TvView.
        return toComposeView {
            TvScreen()
        }
    }

    // Native Libraries
    external fun naSetup()

    /**
     * Counterpart of naSetup: onStart calls naSetup, and onStop calls this after the service has
     * been stopped or detached from the surface.
     */
    external fun naTearDown()

    override fun onDestroyView() {
        // Paired with the add in onViewCreated, so a recreated view does not leave an older
        // listener behind.
        findNavController().removeOnDestinationChangedListener(destinationChanged)
        return super.onDestroyView()
    }

    @Composable
    private fun TvScreen() {
        // A scope tied to this composition. It is handed to the view model below, so work the view
        // model launches in it ends when the screen leaves composition.
        val scope = rememberCoroutineScope()
        // Only positive values are applied. A value of 0, or the -1 unspecified value, leaves the
        // window brightness as it is.
        ObserveChanges(viewModel, { viewModel.screenBrightness }) { brightness: Float ->
            if (brightness > 0f) {
                setWindowBrightness(brightness)
            }
        }
        // A message id of 0 here, and an empty string in the next observer, both mean no message,
        // so neither produces a toast.
        ObserveChanges(viewModel, { viewModel.toastMessageId }) { messageId: Int ->
            if (messageId != 0) {
                showToast(requireContext(), messageId)
            }
        }
        ObserveChanges(viewModel, { viewModel.toastMessage }) { message: String ->
            if (message.isNotEmpty()) {
                showToast(requireContext(), message)
            }
        }
        // Rebuilds the picture-in-picture parameters whenever the mute state changes.
        // updatePictureInPictureParams reads the current value itself.
        ObserveChanges(viewModel, { viewModel.isMuted }) { _: Boolean ->
            updatePictureInPictureParams()
        }
        // Runs once when TvScreen enters composition and disposes when it leaves. The screen
        // counts as active unless it starts in picture-in-picture. Leaving composition always
        // marks it inactive, as onPause does.
        DisposableEffect(Unit) {
            viewModel.setCoroutineScope(scope)
            viewModel.setActive(!viewModel.isInPictureInPictureMode)
            onDispose {
                viewModel.setActive(false)
            }
        }
        // Reapplied on every recomposition of TvScreen with the current visibility of the
        // controls.
        setSystemBarsVisible(this, viewModel.controlsVisible)
        BoxWithConstraints(
            Modifier
                .fillMaxSize()
                .background(colorResource(R.color.tv_background))
        ) {
            // Reports the available size on every recomposition of this box. The view model
            // therefore sees size changes such as rotation or the smaller picture-in-picture
            // window.
            viewModel.setScreenSize(maxWidth, maxHeight)
            // The orientation picks the layout, not the measured size. The view model learns which
            // layout is active before that layout reads from it.
            if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                viewModel.setPortrait(false)
                LandscapeLayout()
            } else {
                viewModel.setPortrait(true)
                PortraitLayout()
            }
        }
    }

    @Composable
    fun BoxWithConstraintsScope.LandscapeLayout() {
        // The layers are drawn in this order: the video at the bottom, then the loading or error
        // text, then the controls on top.
        LandscapeContentLayer(viewModel)
        NotificationLayer(viewModel)
        LandscapeControlsLayer(viewModel)
    }

    @Composable
    private fun BoxWithConstraintsScope.LandscapeContentLayer(viewModel: TvScreenViewModel) {
        // Nothing is drawn until a channel is current.
        val channel = viewModel.currentChannel ?: return
        if (channel.isTelevision()) {
            // Compares the screen ratio with the video ratio. Example: a screen of 2.0 and a video
            // of 16/9 ≈ 1.78 give wider = true.
            val wider = viewModel.screenAspectRatio > viewModel.videoAspectRatio
            TvView(
                when {
                    viewModel.isFitMode && !wider ->
                        Modifier.fillMaxWidth().aspectRatio(viewModel.videoAspectRatio, false)

                    viewModel.isFitMode && wider ->
                        Modifier.fillMaxHeight().aspectRatio(viewModel.videoAspectRatio, true)

                    else ->
                        Modifier.fillMaxSize().aspectRatio(viewModel.videoAspectRatio, wider)
                }.align(Alignment.Center)
            )
        } else if (channel.isRadioChannel()) {
            // The large watermark is used only when both sides are at least 480dp. For example,
            // 900×400dp gives the 100dp icon.
            val iconSize = if (maxWidth >= 480.dp && maxHeight >= 480.dp) 200.dp else 100.dp
            RadioWatermark(Modifier.size(iconSize).align(Alignment.Center))
        }
    }

    @Composable
    private fun LandscapeControlsLayer(viewModel: TvScreenViewModel) {
        // Used below to place the channel number under the status bar.
        val statusBarHeight = activity.statusBarHeight()
        val statusBarColor = AppTheme.colors.statusBar
        Box(Modifier.fillMaxSize()) {
            DisplayInsetBackground(WindowInsets.systemBars, statusBarColor)
            // The tap handler sits on this full-size box, so any tap that no child consumes
            // toggles the controls. The inset padding keeps every control out of the status and
            // navigation bars.
            Box(
                Modifier
                    .fillMaxSize()
                    .windowInsetsPadding(WindowInsets.statusBars)
                    .navigationBarsPadding()
                    .background(colorResource(android.R.color.transparent))
                    .then(createGestureModifier())
            ) {
                // This is the channel column on the right. The other right-hand overlays are
                // padded by the tile width so they stay clear of the column, even while it is
                // hidden.
                AnimatedVisibility(
                    visible = viewModel.controlsVisible,
                    modifier = Modifier.align(Alignment.TopEnd)
                ) {
                    ChannelListColumn(viewModel)
                }
                AnimatedTopAppBar(
                    viewModel,
                    Modifier.align(Alignment.TopStart).padding(end = viewModel.tileSize.width)
                )
                // Shown whenever the view model has a channel number to show, independent of the
                // controls.
                AnimatedVisibility(
                    visible = viewModel.isChannelNumberVisible,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = statusBarHeight, end = viewModel.tileSize.width)
                ) {
                    CounterView(
                        viewModel.channelNumberText,
                        textColor = AppTheme.colors.text,
                        backgroundColor = colorResource(R.color.tvframe_background),
                        isTvDevice = viewModel.isTvDevice
                    )
                }
                // Placed below the app bar by its fixed height and left of the channel column.
                PacketCounterOverlay(
                    viewModel,
                    Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = APP_BAR_HEIGHT, end = viewModel.tileSize.width)
                )
                // The previous button sits on the left edge, clear of the column, so it needs no
                // end padding, unlike the next button.
                AnimatedPrevButton(viewModel, Modifier.align(Alignment.CenterStart))
                AnimatedNextButton(
                    viewModel,
                    Modifier.align(Alignment.CenterEnd).padding(end = viewModel.tileSize.width)
                )
                // The program info appears and disappears with a fade plus scale, the same
                // animation as the app bar.
                AnimatedVisibility(
                    visible = viewModel.controlsVisible,
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(end = viewModel.tileSize.width),
                    enter = fadeIn() + scaleIn(),
                    exit = scaleOut() + fadeOut()
                ) {
                    LandscapeProgramInfo(viewModel)
                }
            }
        }
    }

    @Composable
    fun LandscapeProgramInfo(viewModel: TvScreenViewModel) {
        val statusBarHeight = activity.statusBarHeight()
        val background = colorResource(R.color.tvframe_background)
        // Expanded, the info fills the height below the status bar so the scrolling details have
        // room. Collapsed, it takes the full width and only its own height.
        val modifier = if (viewModel.isInfoExpanded) {
            Modifier.padding(top = statusBarHeight).fillMaxHeight()
        } else {
            Modifier.fillMaxWidth()
        }
        // swallow clicks so that they do not reach the gesture layer below
        Box(modifier.noRippleClickable { }.background(background)) {
            // Tapping the title area toggles the expanded state. The switch below does the same,
            // but it appears only when the view model reports that there is more to show.
            ProgramInfo(
                viewModel.title,
                viewModel.subtitle,
                viewModel.details,
                viewModel.currentProgram,
                viewModel.batteryInfo,
                viewModel.isInfoExpanded
            ) {
                viewModel.toggleInfoExpanded()
            }
            if (viewModel.canExpandInfo) {
                DisplayDetailSwitch(viewModel.isInfoExpanded, Modifier.align(Alignment.TopEnd)) {
                    viewModel.toggleInfoExpanded()
                }
            }
        }
    }

    @Composable
    fun BoxWithConstraintsScope.PortraitLayout() {
        // Portrait has no separate notification layer, because PortraitControlsLayer places it
        // inside its video-sized box.
        PortraitContentLayer(viewModel)
        PortraitControlsLayer(viewModel)
    }

    @Composable
    private fun BoxWithConstraintsScope.PortraitContentLayer(viewModel: TvScreenViewModel) {
        val channel = viewModel.currentChannel ?: return

        // Places a full-width box of the given ratio directly under the status bar. Radio uses the
        // 16:9 default and television uses the stream's ratio. For example, a width of 400dp at
        // 16:9 gives a box 225dp high.
        fun createModifier(insets: DpRect, aspectRatio: Float = 16f / 9f): Modifier =
            Modifier
                .padding(top = insets.top)
                .fillMaxWidth()
                .aspectRatio(aspectRatio, false)
                .align(Alignment.TopCenter)

        // The status bar inset in dp, used as the top offset in both cases.
        val insets = WindowInsets.statusBars.asDpRect()
        if (channel.isTelevision()) {
            TvView(createModifier(insets, viewModel.videoAspectRatio))
        } else if (channel.isRadioChannel()) {
            val iconSize = if (maxWidth >= 480.dp && maxHeight >= 480.dp) 200.dp else 100.dp
            Box(createModifier(insets), contentAlignment = Alignment.Center) {
                RadioWatermark(Modifier.size(iconSize))
            }
        }
    }

    @Composable
    private fun PortraitControlsLayer(viewModel: TvScreenViewModel) {
        val infoBackground = colorResource(R.color.tvframe_grey_background)
        val statusBarColor = AppTheme.colors.statusBar
        Box {
            DisplayInsetBackground(WindowInsets.systemBars, statusBarColor)
            // The column order is: the video-sized control box, then the program info taking all
            // remaining height, then the channel row at the bottom.
            Column(
                Modifier
                    .fillMaxSize()
                    .windowInsetsPadding(WindowInsets.statusBars)
                    .navigationBarsPadding()
            ) {
                // Uses the same width and ratio as the television box in PortraitContentLayer, so
                // these overlays and the tap handler line up with the picture drawn underneath.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .aspectRatio(viewModel.videoAspectRatio, false)
                        .then(createGestureModifier())
                ) {
                    AnimatedTopAppBar(viewModel, Modifier.align(Alignment.TopStart))
                    NotificationLayer(viewModel)
                    PacketCounterOverlay(
                        viewModel,
                        Modifier.align(Alignment.TopEnd).padding(top = APP_BAR_HEIGHT)
                    )
                    AnimatedPrevButton(viewModel, Modifier.align(Alignment.CenterStart))
                    AnimatedNextButton(viewModel, Modifier.align(Alignment.CenterEnd))
                }
                // Portrait always passes true for details, so the full description shows whenever
                // the controls do.
                AnimatedVisibility(
                    visible = viewModel.controlsVisible,
                    modifier = Modifier.fillMaxWidth().weight(1f)
                ) {
                    Box(Modifier.background(infoBackground)) {
                        ProgramInfo(
                            viewModel.title,
                            viewModel.subtitle,
                            viewModel.details,
                            viewModel.currentProgram,
                            viewModel.batteryInfo,
                            true
                        )
                    }
                }
                AnimatedVisibility(visible = viewModel.controlsVisible) {
                    ChannelListRow(viewModel)
                }
            }
        }
    }

    @Composable
    fun TvView(modifier: Modifier = Modifier) {
        // The factory returns the shared surfaceViewSD instead of creating a new view. The player
        // therefore keeps drawing into the same GL view whichever layout is composed.
        AndroidView(
            factory = { _: Context -> surfaceViewSD },
            modifier = modifier
        )
    }

    @Composable
    private fun BoxScope.NotificationLayer(viewModel: TvScreenViewModel) {
        // Loading takes precedence: the notification text shows only while nothing is loading.
        // Picture-in-picture uses the small style with 18sp lines instead of the large style with
        // 22sp lines.
        if (viewModel.isLoading) {
            CircularProgressIndicator(
                Modifier.size(76.dp).align(Alignment.Center),
                strokeWidth = AppTheme.dimensions.medium
            )
        } else if (viewModel.notificationText.isNotEmpty()) {
            Text(
                viewModel.notificationText,
                Modifier
                    .align(Alignment.Center)
                    .background(colorResource(R.color.tvframe_background))
                    .padding(
                        horizontal = AppTheme.dimensions.small,
                        vertical = AppTheme.dimensions.medium
                    ),
                colorResource(R.color.info_text87),
                lineHeight = if (viewModel.isInPictureInPictureMode) 18.sp else 22.sp,
                style = if (viewModel.isInPictureInPictureMode) {
                    AppTheme.typography.small
                } else {
                    AppTheme.typography.large
                }
            )
        }
    }

    /**
     * The packet counters sit at the top right, below the app bar (and left of the channel column
     * in landscape); they show with the controls while the packet-counter setting is on.
     */
    @Composable
    private fun PacketCounterOverlay(viewModel: TvScreenViewModel, modifier: Modifier) {
        AnimatedVisibility(
            visible = viewModel.controlsVisible && viewModel.isPacketCounterVisible,
            modifier = modifier
        ) {
            // Queue figures are included only when the debug-mode preference is on.
            PacketCounter(
                viewModel.packetCounter,
                color = AppTheme.colors.text,
                backgroundColor = colorResource(R.color.tvframe_background),
                showQueues = getPreferences().isDebugMode
            )
        }
    }

    @Composable
    private fun AnimatedTopAppBar(viewModel: TvScreenViewModel, modifier: Modifier) {
        AnimatedVisibility(
            visible = viewModel.controlsVisible,
            modifier = modifier,
            enter = fadeIn() + scaleIn(),
            exit = scaleOut() + fadeOut()
        ) {
            TvTopAppBar(viewModel)
        }
    }

    @Composable
    private fun TvTopAppBar(viewModel: TvScreenViewModel) {
        // Fades from the screen background at the top to transparent, so the title stays readable
        // over bright video while the picture below the bar remains visible.
        val gradient = Brush.verticalGradient(
            listOf(
                colorResource(R.color.tv_background),
                colorResource(android.R.color.transparent)
            )
        )
        TopAppBar(
            title = {
                Text(
                    viewModel.topBarTitle,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            },
            modifier = Modifier.background(gradient),
            navigationIcon = { BackNavigationIconButton() },
            actions = { TvAppBarActions(viewModel) },
            backgroundColor = Color.Transparent,
            contentColor = AppTheme.colors.text,
            elevation = AppTheme.dimensions.elevation
        )
    }

    @Composable
    private fun BackNavigationIconButton() {
        // Goes through the back dispatcher instead of navigating directly, so backCallback stops
        // the video and the service first.
        IconButton(onClick = { requireActivity().onBackPressedDispatcher.onBackPressed() }) {
            Icon(Icons.Filled.ArrowBack, contentDescription = null)
        }
    }

    @Composable
    private fun TvAppBarActions(viewModel: TvScreenViewModel) {
        // The subtitles toggle appears only for streams that have subtitles. The audio button is
        // either here or, through buildMenuItems, in the overflow menu, never both.
        if (viewModel.hasSubtitles) {
            SubtitlesButton(viewModel.subtitlesEnabled) { viewModel.toggleSubtitles() }
        }
        MuteButton(viewModel.isMuted) { viewModel.toggleMute() }
        StretchButton(viewModel.isStretched) { viewModel.toggleStretch() }
        if (!viewModel.isAudioInOverflowMenu) {
            AudioButton { findNavController().navigate(R.id.audio) }
        }
        // The menu's open state lives in the view model, and the menu reports each change back
        // through setMenuExpanded.
        OverflowMenu(buildMenuItems(), viewModel.isMenuExpanded) { expanded: Boolean ->
            viewModel.setMenuExpanded(expanded)
        }
    }

    @Composable
    private fun AnimatedPrevButton(viewModel: TvScreenViewModel, modifier: Modifier) {
        AnimatedNavigationButton(viewModel, R.drawable.ic_chevron_left, modifier) {
            viewModel.previousChannel()
        }
    }

    @Composable
    private fun AnimatedNextButton(viewModel: TvScreenViewModel, modifier: Modifier) {
        AnimatedNavigationButton(viewModel, R.drawable.ic_chevron_right, modifier) {
            viewModel.nextChannel()
        }
    }

    @Composable
    private fun ChannelListColumn(viewModel: TvScreenViewModel) {
        // The column is exactly one tile wide, which is the width the other landscape overlays pad
        // by.
        LazyColumn(
            modifier = Modifier
                .width(viewModel.tileSize.width)
                .background(colorResource(R.color.tv_background))
                .pointerInput(Unit) {
                    // Sees every first down even when a tile has already consumed it, and consumes
                    // nothing itself. Tile clicks and scrolling therefore still work while the
                    // view model learns of each touch.
                    awaitEachGesture {
                        awaitFirstDown(requireUnconsumed = false)
                        viewModel.onUserInteraction()
                    }
                },
            state = viewModel.columnListState,
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.tiles_space))
        ) {
            channelTileItems(viewModel)
        }
    }

    @Composable
    private fun ChannelListRow(viewModel: TvScreenViewModel) {
        // The row is one tile high and reports touches the same way the column does.
        LazyRow(
            modifier = Modifier
                .height(viewModel.tileSize.height)
                .background(colorResource(R.color.tv_background))
                .pointerInput(Unit) {
                    awaitEachGesture {
                        awaitFirstDown(requireUnconsumed = false)
                        viewModel.onUserInteraction()
                    }
                },
            state = viewModel.rowListState,
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.tiles_space))
        ) {
            channelTileItems(viewModel)
        }
    }

    /**
     * Shared by the column and the row. The current channel is found by equality with
     * viewModel.currentChannel and gets the highlight colours; a click hands the tapped channel to
     * the view model.
     */
    private fun LazyListScope.channelTileItems(viewModel: TvScreenViewModel) {
        val channels: List<Channel> = viewModel.channels
        items(channels) { channel ->
            val isCurrent = channel == viewModel.currentChannel
            ChannelItem(
                channel,
                viewModel.tileSize,
                calculateLogoBackground(isCurrent),
                calculateNameBackground(isCurrent),
                calculateNameColor(isCurrent),
                AppTheme.colors.highlight,
                onClick = { viewModel.onChannelClicked(it) }
            )
        }
    }

    /**
     * The current tile uses the theme highlight and the other tiles use the plain tile colours.
     * The name colour switches in the same way, so the text stays readable on the highlight.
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

    @Composable
    private fun ChannelItem(
        channel: Channel,
        tileSize: DpSize,
        logoBackground: Color,
        nameBackground: Color,
        nameColor: Color,
        highlightColor: Color,
        onLongClick: () -> Unit = {},
        onClick: (Channel) -> Unit
    ) {
        // Tiles taller than 100dp get 22sp lines and the rest get 20sp; a height of exactly 100dp
        // gives 20sp.
        fun sizeToLineHeight(height: Dp) = if (height > 100.dp) 22.sp else 20.sp

        // Wraps the channel together with this fragment's lifecycleScope; the tile's logo and name
        // are read from it.
        val tileData = ChannelTileData(channel, lifecycleScope)
        val logo = tileData.logo
        val name = tileData.name
        val lineHeight = sizeToLineHeight(tileSize.height)
        ChannelTile(
            logo,
            name,
            tileSize,
            DpSize(dimensionResource(R.dimen.tvtile_image_width), dimensionResource(R.dimen.tvtile_image_height)),
            logoBackground,
            nameBackground,
            nameColor,
            lineHeight,
            { onClick(channel) },
            onLongClick
        )
    }

    @Composable
    fun ProgramInfo(
        title: String,
        subTitle: String,
        details: String,
        program: EpgProgram?,
        batteryInfo: String,
        showDetails: Boolean,
        onClick: () -> Unit = {}
    ) {
        // The outer column holds the clickable title block, the progress line, the optional
        // battery text and, when showDetails is set, a divider followed by the scrolling details.
        Column(
            Modifier
                .fillMaxWidth()
                .padding(AppTheme.dimensions.medium),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Only the title and subtitle react to onClick; the progress line and the details do
            // not.
            Column(
                Modifier
                    .fillMaxWidth()
                    .noRippleClickable(onClick),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start
            ) {
                TitleText(title)
                InfoText(subTitle)
            }
            // Capped at 350dp so the bar does not stretch across wide screens.
            DisplayProgress(program, Modifier.widthIn(max = 350.dp))
            // An empty battery string leaves out the line entirely.
            if (batteryInfo.isNotEmpty()) {
                InfoText(batteryInfo)
            }
            if (showDetails) {
                InfoLine(
                    Modifier
                        .padding(top = AppTheme.dimensions.medium)
                        .fillMaxWidth()
                )
                // The details scroll on their own. In landscape this relies on the expanded box
                // filling the height.
                TitleText(
                    details,
                    Modifier
                        .padding(top = AppTheme.dimensions.small)
                        .verticalScroll(rememberScrollState()),
                    AppTheme.typography.body
                )
            }
        }
    }

    @Composable
    private fun ProgrammInfoPreview(showDetails: Boolean) {
        // Sample content in a fixed 500×200dp box with no program, so the progress line falls back
        // to its empty placeholder.
        Box(
            Modifier
                .size(500.dp, 200.dp)
                .background(Color.DarkGray)
        ) {
            ProgramInfo("Title", "Subtitle", "Details", null, "Battery", showDetails)
        }
    }

    @Composable
    private fun InfoPreview() {
        AppTheme {
            ProgrammInfoPreview(false)
        }
    }

    @Composable
    private fun InfoPreviewDetails() {
        AppTheme {
            ProgrammInfoPreview(true)
        }
    }

    @Composable
    fun DisplayProgress(program: EpgProgram?, modifier: Modifier = Modifier) {
        // Without a program, an empty InfoText takes the place of the times and bar.
        program?.let {
            val start = TimeFormatter.formatTime(it.startTime)
            val end = TimeFormatter.formatTime(it.endTime)
            // The elapsed share is computed from the current time at composition, so the bar moves
            // only when this recomposes.
            val progress = it.elapsedFraction(System.currentTimeMillis())
            DisplayProgress(
                start,
                end,
                progress,
                AppTheme.colors.progress,
                AppTheme.colors.progressTrack,
                modifier
            )
        } ?: InfoText("")
    }

    @Composable
    fun DisplayProgress(
        start: String,
        end: String,
        progress: Float,
        color: Color,
        trackColor: Color,
        modifier: Modifier = Modifier
    ) {
        Row(
            modifier,
            horizontalArrangement = Arrangement.spacedBy(AppTheme.dimensions.medium),
            verticalAlignment = Alignment.CenterVertically
        ) {
            InfoText(start)
            // The bar takes whatever width is left between the start and end times.
            LinearProgressIndicator(progress, Modifier.weight(1f), color, trackColor)
            InfoText(end)
        }
    }

    @Composable
    private fun DisplayProgressPreview() {
        AppTheme {
            Box(
                Modifier
                    .width(300.dp)
                    .background(Color.Black),
                contentAlignment = Alignment.CenterStart
            ) {
                // Example state: 17:00 to 17:45 at 0.8, which is 36 of the 45 minutes elapsed.
                DisplayProgress(
                    "17:00",
                    "17:45",
                    0.8f,
                    AppTheme.colors.progress,
                    AppTheme.colors.progressTrack,
                    Modifier
                        .widthIn(max = 350.dp)
                        .padding(AppTheme.dimensions.medium)
                )
            }
        }
    }

    /**
     * In picture-in-picture no tap handling is attached. The check happens when the modifier is
     * built during composition.
     */
    fun createGestureModifier(): Modifier {
        if (viewModel.isInPictureInPictureMode) {
            return Modifier
        }
        return Modifier.pointerInput(Unit) {
            manageGesture(viewModel)
        }
    }

    /**
     * A tap toggles the controls only when the finger lifts. waitForUpOrCancellation returns null
     * when the gesture is cancelled or consumed, and then nothing happens. awaitFirstDown skips
     * downs already consumed by buttons lying on top.
     */
    private suspend fun PointerInputScope.manageGesture(viewModel: TvScreenViewModel) {
        awaitEachGesture {
            awaitFirstDown()
            if (waitForUpOrCancellation() != null) {
                viewModel.toggleControls()
            }
        }
    }

    /**
     * Each entry is a string id paired with its action, shown in this order. The priority entry
     * offers the opposite of the current priority: HD streams get an SD entry and SD streams an HD
     * entry.
     */
    fun buildMenuItems(): List<Pair<Int, () -> Unit>> = buildList<Pair<Int, () -> Unit>> {
        if (viewModel.isPriorityChangeable) {
            when (viewModel.streamPriority) {
                Priority.PRIO_HD -> add(R.string.action_prio_sd to { viewModel.prioritizeSd() })
                Priority.PRIO_SD -> add(R.string.action_prio_hd to { viewModel.prioritizeHd() })
            }
        }
        if (viewModel.isAudioInOverflowMenu) {
            add(R.string.tooltip_audio to { navigateToDialog(R.id.audio) })
        }
        // Does nothing when no channel is current. Otherwise it opens the EPG list for that
        // channel's type and name.
        add(R.string.button_epg to {
            val channel = viewModel.currentChannel
            if (channel != null) {
                findNavController().navigate(
                    TvScreenFragmentDirections.epgList(channel.getChannelType(), channel.getName())
                )
            }
        })
        // The target dialog is chosen when the entry is tapped, so it reflects the timer state at
        // that moment.
        add(R.string.button_sleeptimer to { navigateToDialog(sleepTimerFragmentId()) })
        // Audio latency is offered on TV devices, and on other devices only when the activity
        // reports support for it.
        if (viewModel.isTvDevice || activity?.supportsAudioLatency() == true) {
            add(R.string.button_audio_latency to { navigateToDialog(R.id.latency) })
        }
        add(R.string.action_config to { findNavController().navigate(R.id.settings) })
        if (viewModel.isTvDevice) {
            add(R.string.action_autoswitch to { viewModel.toggleAutoSwitch() })
        }
    }

    /**
     * Matches the dialog to the timer state: a disabled timer gives the setup dialog, a Once timer
     * the once dialog, and any other enabled mode the daily dialog.
     */
    private fun sleepTimerFragmentId(): Int {
        val timer = viewModel.sleepTimer
        if (!timer.isEnabled()) {
            return R.id.sleepTimer
        }
        if (timer.getMode() == SleepTimer.Mode.Once) {
            return R.id.sleepTimerOnce
        }
        return R.id.sleepTimerDaily
    }

    private fun navigateToDialog(@IdRes id: Int) {
        // Navigation runs in a main-dispatcher coroutine on lifecycleScope, so it is dropped if
        // the fragment's lifecycle ends first.
        lifecycleScope.launch(coroutineDispatchers().main) {
            findNavController().navigate(id)
        }
    }

    /**
     * Returns the current per-window override, or -1 when there is no activity. onResume stores
     * this value so onPause can restore it.
     */
    fun getWindowBrightness(): Float {
        val window = activity?.window
        val layoutParams = window?.attributes
        return layoutParams?.screenBrightness ?: BRIGHTNESS_UNSPECIFIED
    }

    /**
     * Converts the system setting from its 0–255 range to the 0–1 scale of window brightness; for
     * example, 128 gives about 0.50. A missing setting is logged and gives -1.
     */
    fun getSystemBrightness(): Float {
        return try {
            Settings.System.getInt(
                TvApplication.instance.contentResolver,
                Settings.System.SCREEN_BRIGHTNESS
            ) / 255f
        } catch (e: Settings.SettingNotFoundException) {
            JLog.e(
                TvScreenFragment::class.java,
                "Cannot access system brightness",
                e
            )
            BRIGHTNESS_UNSPECIFIED
        }
    }

    private fun setWindowBrightness(brightness: Float) {
        activity?.let {
            // Reassigning attributes to the window is what makes it apply the new value.
            val layoutParams = it.window.attributes
            layoutParams.screenBrightness = brightness
            it.window.attributes = layoutParams
        }
    }

    /**
     * Resets the dialog state, then leaves through the back dispatcher, so backCallback also stops
     * playback and the service.
     */
    private fun onServiceMessageDialogFinish() {
        serviceMessageDialog = null
        serviceMessageId = 0
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    private fun showServiceMessageDialog() {
        // The message is the error's string id and the title is the app name. Cancelling leaves
        // the screen. The channel-init error also gets a button that opens the settings page and
        // then leaves.
        serviceMessageDialog = alert(
            serviceMessageId,
            R.string.app_name
        ) {
            onCancelled {
                onServiceMessageDialogFinish()
            }
            if (serviceMessageId == R.string.error_initchannel) {
                positiveButton(R.string.start_channel_search) {
                    openSettingsPage()
                    onServiceMessageDialogFinish()
                }
            }
        }.show()
    }

    private fun setChannel(channel: Channel) {
        // Runs before the service check, so it happens even when no service is bound yet.
        TvApplication.prepareForPlayback()
        // A player that is already running keeps its channel. The caller still records the
        // selection in the view model.
        tvService?.let { service ->
            if (service.isPlaying) {
                JLog.d(
                    TvScreenFragment::class.java,
                    "player already running."
                )
                return
            }

            service.startChannel(channel)
        }
    }

    private fun handleNormalModeMessage(service: TvService) {
        // The error code doubles as the string resource id, and 0 means no error. If the same id
        // is already on screen, the dialog is left alone; a different id replaces it.
        if (service.playerErrorCode() != 0) {
            val messageId = service.playerErrorCode()
            serviceMessageDialog?.let {
                if (serviceMessageId == messageId) return
                it.dismiss()
            }

            serviceMessageId = messageId
            showServiceMessageDialog()
        }
    }

    /**
     * Picture-in-picture shows no dialog. The error text, or an empty string when there is no
     * error, goes to the view model's notification text instead.
     */
    private fun handlePipModeMessage(service: TvService) {
        viewModel.setNotificationText(
            if (service.playerErrorCode() == 0) ""
            else getString(service.playerErrorCode())
        )
    }

    override fun onPause() {
        super.onPause()
        // Dialogs and picture-in-picture text are cleared. The window brightness returns to its
        // onResume value, which is -1 when no override was set.
        clearMessage()
        setWindowBrightness(initialBrightness)
        viewModel.setActive(false)
    }

    override fun showMessage() {
        val service = tvService ?: return

        if (viewModel.isInPictureInPictureMode) {
            handlePipModeMessage(service)
        } else {
            handleNormalModeMessage(service)
        }
    }

    /**
     * The notification text is emptied only in picture-in-picture, but the dialog is dismissed and
     * its id reset in either mode.
     */
    override fun clearMessage() {
        if (viewModel.isInPictureInPictureMode) {
            viewModel.setNotificationText("")
        }
        serviceMessageDialog?.dismiss()
        serviceMessageDialog = null
        serviceMessageId = 0
    }


    override fun onPlayerInit() {
        viewModel.onPlayerInit()
    }


    override fun onPlayerStarting() {
        // Modes 0 and 1 resume the GL view, build its GL state for the stream handle (0 when the
        // service is gone) and show it. Mode 2 hides the view. Any other mode leaves the view as
        // it is. An IllegalStateException hides the view and skips the view model update.
        tvService?.let { service ->
            try {
                when (service.priorityMode) {
                    0 -> {
                        surfaceViewSD.apply {
                            onResume()
                            createOpenGLState(tvService?.streamHandle ?: 0L)
                            visibility = View.VISIBLE
                        }.let {
                            JLog.d(
                                TvScreenFragment::class.java,
                                "onPlayerStarting(): activate SD SurfaceView"
                            )
                        }
                    }
                    1 -> {
                        surfaceViewSD.apply {
                            onResume()
                            createOpenGLState(tvService?.streamHandle ?: 0L)
                            visibility = View.VISIBLE
                        }.let {
                            JLog.d(
                                TvScreenFragment::class.java,
                                "onPlayerStarting(): activate HD SurfaceView"
                            )
                        }
                    }
                    2 -> {
                        JLog.d(
                            TvScreenFragment::class.java,
                            "onPlayerStarting(): radio"
                        )
                        surfaceViewSD.visibility = View.INVISIBLE
                    }

                }
                viewModel.onPlayerStarting()
            } catch (e: IllegalStateException) {
                JLog.e(
                    TvScreenFragment::class.java,
                    "onPlayerStarting()",
                    e
                )
                surfaceViewSD.visibility = View.INVISIBLE
            }

        }
    }


    /**
     * Mirrors onPlayerStarting for modes 0 and 1 by pausing the GL view and dropping its GL state.
     * For mode 2 nothing is done, because no GL state was built.
     */
    override fun onPlayerStopping() {
        tvService?.let {
            when (it.priorityMode) {
                0 -> {
                    surfaceViewSD.apply {
                        onPause()
                        deleteOpenGLState()
                    }.let {
                        JLog.d(
                            TvScreenFragment::class.java,
                            "onPlayerStopping(): deactivate SD SurfaceView"
                        )
                    }
                }
                1 -> {
                    surfaceViewSD.apply {
                        onPause()
                        deleteOpenGLState()
                    }.let {
                        JLog.d(
                            TvScreenFragment::class.java,
                            "onPlayerStopping(): deactivate HD SurfaceView"
                        )
                    }
                }
            }
        }

    }


    override fun onPlayerStarted() {
        viewModel.onPlayerStarted()
    }


    /**
     * Leaves through the back dispatcher, so backCallback stops the video and the service.
     */
    override fun onSleepTimer() {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }


    override fun onSleepTimerToast() {
        // The toast shows the timer's remaining minutes.
        val timer = viewModel.sleepTimer
        showToast(
            requireContext(),
            R.string.toast_sleep_duration,
            timer.getRemainingMinutes()
        )
    }


    /**
     * Leaves the screen through the back dispatcher in the same way.
     */
    override fun onServiceStopping() {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }


    /**
     * Forwarded to the view model, whose picture-in-picture flag is read by createGestureModifier,
     * NotificationLayer, showMessage and onStop.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        viewModel.onPictureInPictureModeChanged(isInPictureInPictureMode)
    }

    fun onReceive(type: Int) {
        // Types 4 and 5 switch to the previous and next channel and type 6 toggles mute; any other
        // type is ignored.
        when (type) {
            4 -> viewModel.previousChannel()
            5 -> viewModel.nextChannel()
            6 -> viewModel.toggleMute()
        }
    }

    /**
     * Brightness is captured before the view model can change it, and the screen is marked active
     * again after onPause marked it inactive.
     */
    override fun onResume() {
        super.onResume()
        initialBrightness = getWindowBrightness()
        viewModel.setActive(true)
        viewModel.onResume()
    }

    /**
     * The service is started before binding, and the native setup runs before super.onStart.
     */
    override fun onStart() {
        viewModel.onStart()
        startTvService()
        bindTvService()
        naSetup()
        super.onStart()
    }

    /**
     * With picture-in-picture or background mode enabled and the screen not in picture-in-picture,
     * the service keeps running, and the GL surface is released only if it is playing. In every
     * other case, including stopping while in picture-in-picture, the video and the service are
     * stopped. Native teardown and unbinding happen in every case.
     */
    override fun onStop() {
        viewModel.onStop()
        if ((getPreferences().isPictureInPicture || getPreferences().isBackgroundMode) &&
            !viewModel.isInPictureInPictureMode
        ) {
            tvService?.let {
                if (it.isPlaying) {
                    onPlayerStopping()
                }
            }
        } else {
            stopVideoAndService()
        }

        naTearDown()
        unbindTvService()
        super.onStop()
    }

    fun onUserLeaveHint() {
        // Picture-in-picture starts only when the preference is on, the device has the feature and
        // it is allowed. A null context counts as not allowed.
        if (!getPreferences().isPictureInPicture
            || context?.hasPictureInPictureFeature() != true
            || context?.isPictureInPictureAllowed() != true
        ) {
            return
        }
        startPipMode()
    }

    private fun startPipMode() {
        requireActivity().enterPictureInPictureMode(updatePictureInPictureParams())
    }

    /**
     * The parameters depend on the current mute state, which is why the mute observer in TvScreen
     * calls this again.
     */
    private fun updatePictureInPictureParams(): PictureInPictureParams {
        val muted = viewModel.isMuted
        return PictureInPictureHelper.createPipParams(requireActivity(), muted)
    }

    /**
     * The frame size and the pixel aspect ratio, given as numerator and denominator, both go to
     * the view model.
     */
    fun updateVideoParameters(width: Int, height: Int, num: Int, den: Int) {
        viewModel.setVideoSize(width, height)
        viewModel.setPixelAspectRatio(num, den)
    }

    private fun startTvService() {
        // Skips the start call when the service is already running, so returning to the screen
        // does not start it a second time.
        if (TvService.isRunning) {
            JLog.d(
                TvScreenFragment::class.java,
                "startTvService(): Service already started"
            )
            return
        }

        TvService.startService(requireContext())
    }

    private fun bindTvService() {
        // Skips binding while connected; bound becomes true only in onServiceConnected.
        if (!bound) {
            TvService.bindService(
                requireContext(),
                serviceConnection
            )
        }
    }

    fun stopVideoAndService() {
        // Stops the player first, then the service. Used by back navigation and by onStop when the
        // service is not kept running.
        stopVideo()
        stopTvService()
    }

    private fun stopVideo() {
        tvService?.stopPlayer()
    }

    private fun stopTvService() {
        // Uses the application instance as context rather than the fragment's context.
        if (TvService.isRunning) {
            TvService.stopService(TvApplication.instance)
        }
    }

    private fun unbindTvService() {
        // The listener is cleared before unbinding so no player callbacks reach this fragment
        // afterwards. All service references are then dropped here, because a normal unbind does
        // not call onServiceDisconnected.
        tvService?.clearListener()
        TvService.unbindService(
            requireContext(),
            serviceConnection
        )
        bound = false
        tvService = null
        viewModel.setTvService(null)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the display on while this view is shown.
        view.keepScreenOn = true

        findNavController().addOnDestinationChangedListener(destinationChanged)
        // Created here, before any composition reads it through TvView.
        surfaceViewSD = TvGLSurfaceView(context)
        // Service events are collected only while the view is at least started. Collection is
        // cancelled on stop and restarted on the next start.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.observeServiceEvents()
            }
        }
        // The channel named in the navigation arguments is applied only on first creation; after
        // recreation the view model keeps its own pending value. A missing name gives null, and
        // the connection then falls back to TvData's current channel.
        if (savedInstanceState == null) {
            val nameFromArguments = getNameFromArguments(arguments)
            viewModel.setPendingChannel(
                nameFromArguments?.let { TvData.getInstance().getChannel(TvData.getInstance().currentChannellistIndex, it) }
            )
        }
    }

    // using connected service from viewModel
    private inner class TvServiceConnection : ServiceConnection {
        /**
         * If the service is already playing, the GL view is reattached before the listener is
         * registered. The channel started is the pending one, or else TvData's current one, and
         * setChannel leaves a running player untouched. The pending channel is cleared afterwards
         * in every case.
         */
        override fun onServiceConnected(
            className: ComponentName,
            binder: IBinder
        ) {
            bound = true
            tvService = (binder as TvService.ServiceBinder).getService().get()
            tvService?.let { service ->
                if (service.isPlaying)
                    onPlayerStarting()
                service.setListener(this@TvScreenFragment)
            }
            viewModel.setTvService(tvService)
            val channel = viewModel.pendingChannel ?: TvData.getInstance().currentChannel
            channel?.let {
                setChannel(it)
                viewModel.selectChannel(it)
            }
            viewModel.setPendingChannel(null)
        }

        /**
         * Called when the connection is lost without an unbind. It resets the same state as
         * unbindTvService, except for the listener.
         */
        override fun onServiceDisconnected(arg0: ComponentName) {
            bound = false
            tvService = null
            viewModel.setTvService(null)
        }
    }

    /**
     * Null when there are no arguments; otherwise the name from the generated navigation args.
     */
    private fun getNameFromArguments(arguments: Bundle?): String? {
        return arguments?.let { args ->
            TvScreenFragmentArgs.fromBundle(args).name
        }
    }

    companion object {
        /**
         * The same value Android uses for no window brightness override, so restoring it hands
         * brightness back to the system setting.
         */
        const val BRIGHTNESS_UNSPECIFIED = -1f

        /**
         * The height of the Material TopAppBar.
         */
        private val APP_BAR_HEIGHT = 56.dp
    }
}
