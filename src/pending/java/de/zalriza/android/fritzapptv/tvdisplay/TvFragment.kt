/*
 * Shows live TV playback: it starts and binds a background playback service, hands it to a view
 * model, and reacts to player events by creating or deleting OpenGL state on a surface view.
 * Touches on the browse layout go to a gesture detector: a horizontal swipe switches channel, a
 * vertical drag changes brightness on the left half or volume on the right half, and a single tap
 * toggles the overlay. Property-change callbacks from the view model drive the UI work, such as
 * zoom sizing, channel bar updates, system bars and cutout margins. The service is started and
 * bound in onStart and unbound in onStop, where playback also stops unless picture-in-picture or
 * background playback may go on.
 */
package de.zalriza.android.fritzapptv.tvdisplay

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.ServiceConnection
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.RectF
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.provider.Settings.SettingNotFoundException
import android.view.GestureDetector
import android.view.GestureDetector.SimpleOnGestureListener
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.TooltipCompat
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.ConstraintSet.WRAP_CONTENT
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.TvFragmentBinding
import de.zalriza.android.fritzapptv.AppContext
import de.zalriza.android.fritzapptv.BaseFragment
import de.zalriza.android.fritzapptv.Channel
import de.zalriza.android.fritzapptv.ChannelList
import de.zalriza.android.fritzapptv.ChannelRepository
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.PlaybackState
import de.zalriza.android.fritzapptv.PlayerEventListener
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.ResolutionPriority
import de.zalriza.android.fritzapptv.SleepTimer
import de.zalriza.android.fritzapptv.SpacingDecoration
import de.zalriza.android.fritzapptv.TvApplication
import de.zalriza.android.fritzapptv.TvData
import de.zalriza.android.fritzapptv.TvGLSurfaceView
import de.zalriza.android.fritzapptv.TvService
import de.zalriza.android.fritzapptv.ViewModelFactory
import de.zalriza.android.fritzapptv.main.ScreenMode
import de.zalriza.android.fritzapptv.util.Analytics
import de.zalriza.android.fritzapptv.util.ChannelBarListener
import de.zalriza.android.fritzapptv.util.CoroutineDispatchers
import de.zalriza.android.fritzapptv.util.DisplayConfig
import de.zalriza.android.fritzapptv.util.PictureInPictureHelper
import de.zalriza.android.fritzapptv.util.ScreenUtils
import de.zalriza.android.fritzapptv.util.ViewModelChangedCallback
import de.zalriza.android.fritzapptv.util.ViewModels
import de.zalriza.android.fritzapptv.util.VolumeController
import org.jetbrains.anko.alert
import org.jetbrains.anko.dip
import kotlin.math.abs
import kotlinx.coroutines.launch
import toast.Toasts

class TvFragment : BaseFragment(R.layout.tv_fragment), PlayerEventListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Backing field for binding. It is assigned at the end of the binding block in onViewCreated
     * and set back to null in onDestroyView, so binding throws outside that window.
     */
    private var _binding: TvFragmentBinding? = null

    // This property is only valid between onViewCreated and onDestroyView.
    internal val binding get() = _binding!!

    /**
     * Screen name this fragment reports through the BaseFragment override.
     */
    override fun getScreenName(): String = "Wiedergabe"

    /**
     * Applies cutout insets as margins of the TV frame. In portrait it also moves the TV screen
     * down by the top inset, but only when that inset is positive, so a zero inset leaves the last
     * margin in place. In landscape the margin is reset to 0. Null insets change nothing. Example:
     * portrait with top 48 px sets the tv_screen top margin to 48.
     */
    private fun updateUiFrameMargins(insets: Insets?) {
        insets?.let {
            val topMargin = it.top
            val bottomMargin = it.bottom
            val marginStart = it.left
            val marginEnd = it.right

            // Set margins of the TV frame
            (binding.tvFrame.layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(
                    marginStart,
                    topMargin,
                    marginEnd,
                    bottomMargin
                )
            }

            if (viewModel.isPortrait) {
                if (topMargin > 0) {
                    updateTvScreenTopMargin(topMargin)
                }
            } else {
                updateTvScreenTopMargin(0)
            }
        }
    }

    /**
     * Sizes the container that holds the GL surface, which fitZoom calls with the zoomed size. It
     * returns early once the view is destroyed, because binding would throw then.
     */
    private fun updateSurfaceView(width: Int, height: Int) {
        if (_binding == null) return

        // surface view container
        val surfaceContainerLayout = binding.tvLayout
        val containerLayoutParams = surfaceContainerLayout.layoutParams
        containerLayoutParams.width = width
        containerLayoutParams.height = height

        // Assigning the params again makes the container lay itself out with the new size.
        surfaceContainerLayout.layoutParams = containerLayoutParams
        // Keeps the channel info row directly below the video in portrait; in landscape that
        // margin stays 0.
        updateChannelInfoTopMargin(height)

        JLog.i(TvFragment::class.java, "updateSurfaceView: $width x $height")
    }

    /**
     * Alert currently shown for a service message, or null when none is shown.
     */
    private var serviceMessageDialog: DialogInterface? = null
    /**
     * Set by a swipe while the overlay is hidden, so that the next onPlayerInit leaves the detail
     * view alone; onPlayerInit clears it again.
     */
    private var suppressChannelInfos = false
    /**
     * Message id of the shown alert, compared in showMessage so that the same message is not shown
     * twice; 0 means no alert.
     */
    private var serviceMessageId = 0
    private var tvService: TvService? = null
    /**
     * Tracks the bind state so that bindTvService does not bind twice. It is set in
     * onServiceConnected and cleared on unbind or disconnect.
     */
    private var bound = false
    /**
     * Created anew in each onViewCreated and inserted into tvLayout. Every video player type uses
     * this same surface.
     */
    private lateinit var surfaceViewSD: TvGLSurfaceView

    private val tvdata = TvData.getInstance()
    /**
     * Window brightness captured in onResume and restored in onPause, so brightness gestures last
     * only while the fragment is resumed.
     */
    private var initialBrightness = 0f
    /**
     * Channel to start once the service connects. It is set from arguments or saved state in
     * onViewCreated, or by startTvService, and cleared after it is used.
     */
    private var wantedChannel: Channel? = null
    private lateinit var channelBarListener: ChannelBarListener
    private lateinit var channelScrollListener: RecyclerView.OnScrollListener

    // native functions
    external fun naSetup()
    external fun naTearDown()

    /**
     * Holds the state of one touch gesture. onDown resets it each time, and only gestures that
     * start inside the allowed area are tracked.
     */
    private inner class GestureListener : SimpleOnGestureListener() {

        // True only for a gesture that began inside the allowed area. It is cleared after a swipe,
        // so one gesture switches at most one channel.
        private var gestureTracking: Boolean = false
        private var verticalScrolling: Boolean = false
        private var adjustBrightness: Boolean = false
        private var initialWindowBrightness = 0f
        private var initialVolume = 0f

        private fun toggleZoom() {
            viewModel.toggleZoom()
        }

        // Zooms only for a channel that is not radio, and only in landscape. With no current
        // channel the comparison `null == false` is false, so nothing happens. The event is always
        // consumed.
        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (currentChannel?.isRadio == false && !viewModel.isPortrait) {
                Analytics.logEvent("Doubletap_Zoom")
                toggleZoom()
            }
            return true
        }

        // The allowed area is the screen rectangle inset by 50 dp on each side. Example: 1080x1920
        // px at density 3 gives a margin of 150 px, so the area is 150..930 by 150..1770.
        // Returning false outside it makes the detector ignore the rest of that gesture, and it
        // also returns false when there is no activity.
        override fun onDown(e: MotionEvent): Boolean {
            var tracking = false
            activity?.let {
                val point = ScreenUtils.getScreenSize(it)
                val margin = requireActivity().dip(50).toFloat()
                val allowedArea = RectF(0f, 0f, point.x.toFloat(), point.y.toFloat())
                allowedArea.inset(margin, margin)
                if (allowedArea.contains(e.x, e.y)) {
                    // Only allow gestures inside of the allowed area
                    verticalScrolling = false
                    // A negative window brightness means the window follows the system setting, so
                    // the start value is read from the system instead. That can also be -1 when
                    // the setting is missing.
                    initialWindowBrightness =
                        if (windowBrightness < 0) systemBrightness else windowBrightness
                    initialVolume = VolumeController.getInstance().volume
                    // Touches in the left half of the screen width adjust brightness; those in the
                    // right half adjust volume.
                    adjustBrightness = e.x < (viewModel.screenSize.x / 2)
                    tracking = true
                }
                gestureTracking = tracking
            }
            return tracking
        }

        // dx and dy are measured from the gesture's first event, not per step. The new level is
        // therefore the start level plus the total drag, which keeps the adjustment stable across
        // many scroll callbacks.
        override fun onScroll(event1: MotionEvent?, event2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (gestureTracking) {
                val dx = event1!!.x - event2.x
                val dy = event1.y - event2.y
                if (verticalScrolling) {
                    if (adjustBrightness) {
                        // Dragging up gives a positive dy. Example: swipeThreshold.y = 50 and a
                        // 250 px upward drag add 250 / 500 = 0.5 to the start brightness, and the
                        // result is clamped by clampToRange.
                        val windowBrightness = initialWindowBrightness + (dy / (10 * viewModel.swipeThreshold.y))
                        viewModel.setBrightness(ScreenUtils.clampToRange(windowBrightness))
                    } else {
                        val volume = initialVolume + (dy / (10 * viewModel.swipeThreshold.y))
                        viewModel.setVolume(ScreenUtils.clampToRange(volume))
                    }
                } else {
                    // While vertical mode is not locked in, a horizontal move past the threshold
                    // wins. Once verticalScrolling is set, horizontal movement is no longer
                    // checked for the rest of the gesture.
                    if (abs(dx) > viewModel.swipeThreshold.x) {
                        Analytics.logEvent("Swipe_Navigation")
                        gestureTracking = false // nur einmalig anschauen

                        // A swipe made while the overlay is hidden suppresses the channel info, so
                        // the detail view does not pop up on the switch.
                        suppressChannelInfos = !viewModel.isOverlayVisible
                        // A negative dx means the finger moved right (end x greater than start x),
                        // which plays the next channel. A move to the left plays the previous one.
                        if (dx < 0) {
                            viewModel.playNextChannel()
                        } else {
                            viewModel.playPreviousChannel()
                        }
                    } else if (abs(dy) > viewModel.swipeThreshold.y && currentChannel != null) {
                        // prefer detection of vertical scrolling
                        verticalScrolling = true
                    }
                }
                return true
            }
            return false
        }

        // Fires only for a tap that is not part of a double tap, so a double tap zooms without
        // also toggling the overlay.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            viewModel.toggleOverlay()
            return true
        }
    }

    /**
     * Lazy, so the detector is built on the first touch, when the activity is attached.
     */
    private val detector: GestureDetector by lazy {
        GestureDetector(activity, GestureListener())
    }

    /**
     * Obtained lazily, with the current configuration applied on first access. That first access
     * reads resources, so it must come after the fragment is attached.
     */
    private val viewModel by lazy {
        val factory = ViewModelFactory.getInstance()
        ViewModels.getInstance().get(this, TvViewModel.Factory(factory), TvViewModel::class.java).apply {
            setConfiguration(resources.configuration)
        }
    }

    private val serviceConnection = TvServiceConnection()

    /**
     * Receives the bound service. It stores the service, attaches this fragment as the player
     * listener and starts any pending channel.
     */
    private inner class TvServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            bound = true
            // The binder hands out the service through a reference that can yield null. The view
            // model is given the result either way.
            tvService = (service as TvService.LocalBinder).serviceReference.get()
            viewModel.setTvService(tvService) // should be set all the time even if null !!
            tvService?.let {
                // If the service is already playing when the connection is made, for example after
                // background playback, the starting event is replayed so the surface is attached
                // again.
                if (it.isPlaying) {
                    onPlayerStarting()
                }

                it.setPlayerEventListener(this@TvFragment)
                showMessage()
            }

            // start wanted channel here
            wantedChannel?.let { channel ->
                setChannel(channel)
                wantedChannel = null
            }
        }

        // The system calls this only when the service connection is lost. An explicit unbind does
        // not call it, so unbindTvService resets the same state itself.
        override fun onServiceDisconnected(name: ComponentName) {
            bound = false
            tvService = null
            viewModel.setTvService(null) // failsafe
        }
    }

    /**
     * Computes the surface size from the video ratio and the screen size. Standard zoom fits the
     * whole picture, while player zoom fills the screen and may crop; player zoom applies only in
     * landscape. Example: a 1920x1080 screen (ratio 1.78) with 4:3 video (1.33) gives 1440x1080 in
     * standard zoom and 1920x1440 in player zoom.
     */
    private fun fitZoom() {
        val screenRatio = viewModel.screenSize.x.toDouble() / viewModel.screenSize.y
        if (viewModel.isPlayerZoom && !viewModel.isPortrait) { // Player-Zoom
            if (viewModel.videoRatio >= screenRatio) {
                updateSurfaceView((viewModel.videoRatio * viewModel.screenSize.y).toInt(), viewModel.screenSize.y)
            } else {
                updateSurfaceView(viewModel.screenSize.x, (viewModel.screenSize.x / viewModel.videoRatio).toInt())
            }
        } else { // Std-Zoom
            if (viewModel.videoRatio >= screenRatio) {
                updateSurfaceView(viewModel.screenSize.x, (viewModel.screenSize.x / viewModel.videoRatio).toInt())
            } else {
                updateSurfaceView((viewModel.videoRatio * viewModel.screenSize.y).toInt(), viewModel.screenSize.y)
            }
        }
        // Lets the options menu refresh after the zoom changed.
        activity?.invalidateOptionsMenu()
    }

    /**
     * Plays the channel only when the service is present and idle, so nothing happens while a
     * player runs. Callers that want to switch channel must stop first, as switchToChannel does.
     */
    private fun setChannel(channel: Channel) {
        TvApplication.ensureInitialized()

        tvService?.let {
            if (it.isPlaying) {
                JLog.d(TvFragment::class.java, "player already running.")
                return
            }
            it.play(channel)
        }
    }

    private fun stopVideo() {
        tvService?.stopVideo()
    }

    /**
     * Stops the current video first, so that setChannel's running check lets the new channel
     * start. A null channel is ignored.
     */
    private fun switchToChannel(channel: Channel?) {
        channel?.let {
            stopVideo()
            setChannel(channel)
        }
    }

    /**
     * Inflates the full menu, then removes the items that do not apply. Channel detail stays only
     * in portrait, brightness is always removed, and time stays only on large screens. Of the
     * HD/SD preferences only the one not already active is offered, and both are removed when no
     * choice exists.
     */
    private fun showOverflowMenu(itemView: View) {
        activity?.let { activity ->
            val popup = PopupMenu(activity, itemView)
            popup.menuInflater.inflate(R.menu.tv_menu, popup.menu)
            if (!viewModel.isPortrait) {
                popup.menu.removeItem(R.id.menuitem_channel_detail)
            }
            popup.menu.removeItem(R.id.menuitem_brightness)
            if (!ScreenUtils.isLargeScreen(activity)) {
                popup.menu.removeItem(R.id.menuitem_time)
            }
            when {
                viewModel.hasResolutionChoice -> {
                    when (viewModel.resolutionPriority) {
                        ResolutionPriority.PRIO_HD -> popup.menu.removeItem(R.id.menuitem_prefer_hd)
                        ResolutionPriority.PRIO_SD -> popup.menu.removeItem(R.id.menuitem_prefer_sd)
                    }
                }
                else -> popup.menu.apply {
                    // no sd and hd choice available
                    removeItem(R.id.menuitem_prefer_hd)
                    removeItem(R.id.menuitem_prefer_sd)
                }
            }

            // The firewall settings item is added only when a firewall issue exists; a second item
            // is added when a firewall or network hint also exists.
            when (viewModel.hasFirewallIssue) {
                true -> {
                    popup.menu.add(
                        0,
                        R.id.menuitem_firewall_settings,
                        0,
                        R.string.title_firewall_settings
                    )

                    if (viewModel.hasFirewallIssue && (viewModel.hasFirewallHint || viewModel.hasNetworkHint)) {
                        popup.menu.add(0, R.id.menuitem_micophone, 0, 2132017189)
                    }
                }
                false -> {
                }
            }

            popup.setOnMenuItemClickListener(this)
            // The overlay auto-hide timer starts again when the menu closes.
            popup.setOnDismissListener { viewModel.startOverlayTimer() }
            popup.show()
        }
    }

    /**
     * Changes the detail container's height only while the overlay is visible: MATCH_CONSTRAINT
     * stretches it between its constraints, and WRAP_CONTENT shrinks it to its content. When
     * showing, the detail text is scrolled to the top after SCROLL_DETAIL_DELAY (100 ms), so the
     * reset runs after layout. The reset is skipped if the fragment is no longer resumed.
     */
    private fun showDetailView(show: Boolean) {
        // Show or hide the channel detail view
        if (viewModel.isOverlayVisible) {
            ConstraintSet().apply {
                clone(binding.tvFrame)

                if (show) {
                    constrainHeight(R.id.middle_text_container, ConstraintSet.MATCH_CONSTRAINT)
                } else {
                    constrainHeight(R.id.middle_text_container, ConstraintSet.WRAP_CONTENT)
                }
                applyTo(binding.tvFrame)
            }
        }

        if (show) {
            view?.postDelayed({
                if (isResumed) {
                    binding.channelDetail.scrollY = 0
                }
            }, SCROLL_DETAIL_DELAY)
        }
    }

    /**
     * Navigation runs on the main dispatcher within the fragment's lifecycle scope.
     */
    private fun navigateToDialog(id: Int) {
        lifecycleScope.launch(CoroutineDispatchers.getInstance().main) {
            findNavController().navigate(id)
        }
    }

    /**
     * Triggered by a property change; the zoom is recomputed on the main dispatcher.
     */
    private fun onRatioChanged() {
        lifecycleScope.launch(CoroutineDispatchers.getInstance().main) {
            fitZoom()
        }
    }

    /**
     * Launched in ScreenUtils.uiScope rather than the lifecycle scope. scrollToCurrentChannel
     * guards itself with isResumed, because the launch can outlive the view.
     */
    private fun scrollToCurrentChannelAsync() {
        ScreenUtils.uiScope().launch(CoroutineDispatchers.getInstance().main) {
            scrollToCurrentChannel()
        }
    }

    /**
     * Skips the scroll when the fragment is not resumed, the bar is unmeasured or not visible,
     * there is no current channel, or the channel's position is INVALID_POSITION.
     */
    private fun scrollToCurrentChannel() {
        fun hasSizeAndIsVisible(view: View): Boolean =
            view.width > 0 && view.height > 0 && view.visibility == View.VISIBLE

        if (isResumed) {
            val channelList = binding.xChannelBar
            // only scroll if it will really scroll
            if (hasSizeAndIsVisible(channelList)) {
                val currentChannel = this.currentChannel
                if (currentChannel != null) {
                    val position = viewModel.channelPosition(currentChannel.id)
                    if (position != INVALID_POSITION) {
                        binding.xChannelBar.C1(position)
                    }
                }
            }
        }
    }

    /**
     * Stops the overlay auto-hide timer when one of the first group of destinations opens, and
     * restarts it for the last destination. Both happen only while the overlay is visible.
     */
    private val destinationChanged = NavController.OnDestinationChangedListener { _, destination, _ ->
        when (destination.id) {
            2131361918,
            2131361919,
            2131362472,
            2131362473,
            2131362475,
            -> {
                if (viewModel.isOverlayVisible) viewModel.stopOverlayTimer()
            }
            2131362584 -> {
                if (viewModel.isOverlayVisible) viewModel.startOverlayTimer()
            }
        }
    }

    /**
     * Starts the service only once. When it is freshly started and no channel is pending, the last
     * current channel from TvData is queued, so playback resumes after the connection is made.
     */
    private fun startTvService() {
        if (TvService.isStarted()) {
            JLog.d(TvFragment::class.java, "startTvService(): Service already started")
        } else {
            TvService.start(requireContext())

            if (wantedChannel == null) {
                wantedChannel = tvdata.currentChannel
            }
        }
    }

    /**
     * Binds only while unbound; the bound flag becomes true in onServiceConnected.
     */
    private fun bindTvService() {
        if (!bound) {
            TvService.bind(requireContext(), serviceConnection)
        }
    }

    /**
     * The player listener is cleared before unbinding, so no player events reach this fragment
     * afterwards. The local state is reset here because an explicit unbind does not call
     * onServiceDisconnected.
     */
    private fun unbindTvService() {
        tvService?.clearPlayerEventListener()

        TvService.unbind(requireContext(), serviceConnection)

        bound = false
        tvService = null
        viewModel.setBoundService(null) // reset TV service on unbind
    }

    /**
     * Stops the service only if it was started, using the application context.
     */
    private fun stopTvService() {
        if (TvService.isStarted()) {
            TvService.stop(AppContext.get())
        }
    }

    /**
     * Used by the back callback and by onStop.
     */
    fun stopVideoAndService() {
        stopVideo()
        stopTvService()
    }

    /**
     * Uses the size of the app window in multi-window mode, else the size of the whole screen.
     */
    private fun getTvScreenSize(activity: Activity): Point = when {
        activity.isInMultiWindowMode -> ScreenUtils.getWindowSize(activity)
        else -> ScreenUtils.getScreenSize(activity)
    }

    /**
     * Works in two modes. With inline messages, message id 0 clears the message and any other id
     * shows its string. Otherwise id 0 does nothing and leaves any open alert. An alert for the
     * same id is kept as it is, and a different id dismisses the old alert and shows a new one.
     */
    override fun showMessage() {
        tvService?.let { service ->
            if (viewModel.showsInlineMessages) {
                viewModel.setMessage(
                    when (service.messageId) {
                        0 -> {
                            null // clear
                        }
                        else -> {
                            getString(service.messageId)
                        }
                    }
                )
                return
            }

            if (service.messageId != 0) {
                val messageId = service.messageId

                serviceMessageDialog?.let { dialog ->
                    if (serviceMessageId == messageId) {
                        return
                    }

                    dialog.dismiss()
                }
                serviceMessageId = messageId // before any onDialogDismiss call

                serviceMessageDialog = requireActivity().alert(
                    messageId,
                    R.string.message_fragment_dialog_title
                ) {
                    // Cancelling the alert ends it and triggers back navigation.
                    onCancelled { onServiceMessageDialogFinish() }
                    // Only the unknown-server message gets an extra button, which resets the
                    // server settings before ending the alert.
                    if (serviceMessageId == R.string.messageid_channellist_unknown_server) {
                        positiveButton(2132017840) {
                            ScreenUtils.resetServerSettings()
                            onServiceMessageDialogFinish()
                        }
                    }
                }.show()
            }
        }
    }

    /**
     * Resets the alert state and presses back. Through backCallback, that stops video and service
     * and pops this fragment.
     */
    private fun onServiceMessageDialogFinish() {
        serviceMessageDialog = null
        serviceMessageId = 0
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * Called from onPause. dismiss() does not fire the cancel handler, so unlike
     * onServiceMessageDialogFinish this causes no back navigation.
     */
    override fun clearMessage() {
        if (viewModel.showsInlineMessages) {
            viewModel.setMessage(null)
        }
        serviceMessageDialog?.dismiss()
        serviceMessageDialog = null
        serviceMessageId = 0
    }

    /**
     * Returns false for ids it does not handle, so the popup treats them as unhandled. The EPG
     * entry navigates only when there is a current channel.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuitem_channel_detail -> navigateToDialog(2131361917)
            R.id.menuitem_time -> navigateToDialog(R.id.time_dialog)
            R.id.menuitem_firewall_settings -> viewModel.openFirewallSettings()
            2131361869 -> findNavController().navigate(2131362457)
            R.id.menuitem_prefer_hd -> viewModel.preferHd()
            R.id.menuitem_prefer_sd -> viewModel.preferSd()
            R.id.sleeptimer -> navigateToDialog(sleepTimerFragmentId())
            2131361891 -> currentChannel?.let {
                findNavController().navigate(TvFragmentDirections.epgList(it.id, it.name))
            }
            R.id.menuitem_micophone -> findNavController().navigate(TvFragmentDirections.text(ScreenUtils.getHelpText()))
            else -> return false
        }
        return true
    }

    /**
     * An inactive timer opens the detail dialog, an active one-time timer opens the cancel dialog,
     * and any other active mode opens the time dialog.
     */
    private fun sleepTimerFragmentId(): Int = viewModel.sleepTimer.let { sleepTimer ->
        when {
            !sleepTimer.isActive -> R.id.sleeptimer_detail_dialog
            sleepTimer.mode == SleepTimer.Mode.Once -> R.id.cancel_sleeptimer_dialog
            else -> R.id.sleeptimer_time_dialog
        }
    }

    /**
     * The suppress flag is used up once: after a swipe with the overlay hidden, the detail view is
     * left alone. Otherwise it is shown in portrait and hidden in landscape.
     */
    override fun onPlayerInit() {
        viewModel.onPlayerInit()
        scrollToCurrentChannelAsync()
        when {
            suppressChannelInfos -> suppressChannelInfos = false
            else -> showDetailView(viewModel.isPortrait)
        }
    }

    /**
     * Player types 0 and 1 resume the GL surface, bind it to the service's video handle (0L if the
     * service is gone meanwhile) and show it. Type 2 only hides the surface, and other types leave
     * it alone. An IllegalStateException hides the surface and skips viewModel.onPlayerStarting.
     */
    override fun onPlayerStarting() {
        val tvService = tvService ?: return

        try {
            when (tvService.playerType) {
                0 -> {
                    surfaceViewSD.onResume()
                    surfaceViewSD.createOpenGLState(this.tvService?.videoHandle ?: 0L)
                    surfaceViewSD.visibility = View.VISIBLE
                    JLog.d(TvFragment::class.java, "onPlayerStarting(): activate SD SurfaceView")
                }

                1 -> {
                    surfaceViewSD.onResume()
                    surfaceViewSD.createOpenGLState(this.tvService?.videoHandle ?: 0L)
                    surfaceViewSD.visibility = View.VISIBLE
                    JLog.d(TvFragment::class.java, "onPlayerStarting(): activate HD SurfaceView")
                }

                2 -> {
                    JLog.d(TvFragment::class.java, "onPlayerStarting(): radio")
                    surfaceViewSD.visibility = View.INVISIBLE
                }
            }
            viewModel.onPlayerStarting()
        } catch (e: IllegalStateException) {
            JLog.e(TvFragment::class.java, "onPlayerStarting()", e)
            surfaceViewSD.visibility = View.INVISIBLE
        }
    }

    override fun onPlayerStarted() {
        viewModel.onPlayerStarted()
    }

    /**
     * Releases the GL state only for the video player types 0 and 1. onStop also calls this when
     * playback goes on in the background, so the surface does not keep its GL state after the view
     * stops.
     */
    override fun onPlayerStopping() {
        when (tvService?.playerType) {
            0 -> {
                surfaceViewSD.onPause()
                surfaceViewSD.deleteOpenGLState()
                JLog.d(TvFragment::class.java, "onPlayerStopping(): deactivate SD SurfaceView")
            }
            1 -> {
                surfaceViewSD.onPause()
                surfaceViewSD.deleteOpenGLState()
                JLog.d(TvFragment::class.java, "onPlayerStopping(): deactivate HD SurfaceView")
            }
        }
    }

    /**
     * Presses back, which through backCallback stops video and service and leaves the screen.
     */
    override fun onServiceStopping() {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * Same path as onServiceStopping: back press, then stop and pop.
     */
    override fun onSleepTimer() {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * Shows the remaining time of the shared sleep timer as a toast.
     */
    override fun onSleepTimerToast() {
        val sleepTimer = TvData.getInstance().sleepTimer
        Toasts.showToast(
            requireContext(),
            R.string.toast_finished_timer,
            sleepTimer.remainingTime
        )
    }

    private fun startPipMode() {
        requireActivity().enterPictureInPictureMode(updatePictureInPictureParams())
    }

    /**
     * Builds the parameters from the current picture-in-picture state. onViewCreated calls it
     * without using the result.
     */
    private fun updatePictureInPictureParams(): PictureInPictureParams {
        return PictureInPictureHelper.createParams(
            requireActivity(),
            viewModel.isInPictureInPicture
        )
    }

    /**
     * Public entry point that only forwards the video size and the aspect ratio as numerator and
     * denominator to the view model.
     */
    fun updateVideoParameters(width: Int, height: Int, num: Int, den: Int) {
        viewModel.setVideoSize(width, height)
        viewModel.setAspectRatio(num, den)
    }

    /**
     * Enters picture-in-picture only when it is enabled in the playback state, supported for the
     * context and allowed for the app.
     */
    fun onUserLeaveHint() {
        if (PlaybackState.getInstance().isPictureInPictureEnabled) {
            context?.let { context ->
                if (ScreenUtils.supportsPictureInPicture(context)) {
                    context?.let { context ->
                        if (ScreenUtils.isPictureInPictureAllowed(context)) {
                            startPipMode()
                        }
                    }
                }
            }
        }
    }

    // Event received from outside TvFragment
    fun onReceive(action: Int) {
        // Action codes 4 and 5 switch to the next and previous channel, and 6 stops the player.
        // Any other code is ignored.
        when (action) {
            4 -> {
                viewModel.playNextChannel()
            }
            5 -> {
                viewModel.playPreviousChannel()
            }
            6 -> {
                viewModel.stopPlayer()
            }
        }
    }
    // end event

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = context as? ComponentActivity
        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the fragment is at least started and is removed when it is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, backCallback)
    }

    /**
     * Always enabled. Back stops playback and the service, then pops this fragment instead of
     * letting the activity handle back.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            stopVideoAndService()
            findNavController().popBackStack()
        }
    }

    /**
     * Stores the usable size (window size in multi-window mode) in the view model, then applies
     * the screen mode. Does nothing without an activity.
     */
    private fun updateScreenSize() {
        activity?.let { activity ->
            viewModel.setScreenSize(getTvScreenSize(activity))
            ScreenUtils.applyScreenMode(activity)
        }
    }

    /**
     * Order matters: the display config and the layout are updated first, then the new size is
     * measured, so that fitZoom works with the new screen size.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        DisplayConfig.update(newConfig)
        updateConfiguration(newConfig)
        updateScreenSize() // update size
        fitZoom()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        viewModel.onPictureInPictureModeChanged(isInPictureInPictureMode)
    }

    /**
     * Hidden bars can still be revealed briefly with a swipe because of the transient behavior.
     */
    private fun updateBars(visible: Boolean, bars: Int) {
        if (visible) {
            WindowCompat.getInsetsController(requireActivity().window, requireView()).show(bars)
            return
        }
        WindowCompat.getInsetsController(requireActivity().window, requireView()).apply {
            hide(bars)
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    /**
     * Rebuilds three things for the orientation: the constraints in the TV frame, the position of
     * the TV screen in the browse layout, and the channel bar's orientation and colors. The
     * configuration is handed to the view model last. Needs a live binding.
     */
    private fun updateConfiguration(config: Configuration) {

        ConstraintSet().apply {
            clone(binding.tvFrame)
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // channel bar at the bottom over the whole width
                centerHorizontally(2131362646, PARENT_ID)
                clear(2131362646, TOP)
                connect(2131362646, BOTTOM, PARENT_ID, BOTTOM)
                constrainWidth(2131362646, MATCH_CONSTRAINT)
                constrainHeight(2131362646, requireActivity().dip(80))

                // date
                connect(R.id.date_text_view, END, PARENT_ID, END)

                // quality
                connect(R.id.quality_text_view, START, PARENT_ID, START)
                connect(R.id.quality_text_view, TOP, PARENT_ID, TOP)
                connect(R.id.quality_text_view, BOTTOM, R.id.middle_text_container, TOP)

                // time
                connect(R.id.time_text_view, END, PARENT_ID, END)
                connect(R.id.time_text_view, TOP, PARENT_ID, TOP)
                connect(R.id.time_text_view, BOTTOM, R.id.middle_text_container, TOP)

                // middle row below the TV surface, above the channel bar
                centerHorizontally(R.id.middle_text_container, PARENT_ID)
                connect(R.id.middle_text_container, TOP, PARENT_ID, TOP)
                // The top margin equals the current video container height, so the info row starts
                // just below the video; updateSurfaceView keeps it in step later.
                setMargin(R.id.middle_text_container, TOP, binding.tvLayout.height)
                connect(R.id.middle_text_container, BOTTOM, 2131362646, TOP)
                constrainWidth(R.id.middle_text_container, MATCH_CONSTRAINT)
                constrainHeight(R.id.middle_text_container, MATCH_CONSTRAINT)
            } else {
                // channel bar at the end over the whole height
                clear(2131362646, START)
                connect(2131362646, END, PARENT_ID, END)
                centerVertically(2131362646, PARENT_ID)
                constrainHeight(2131362646, MATCH_CONSTRAINT)
                constrainWidth(2131362646, requireActivity().dip(104))

                // In landscape the date and time labels and the menu end at the start edge of the
                // vertical channel bar, so the bar does not cover them.
                connect(R.id.date_text_view, END, 2131362646, START)

                connect(R.id.quality_text_view, START, PARENT_ID, START)
                centerVertically(R.id.quality_text_view, PARENT_ID)

                connect(R.id.time_text_view, END, 2131362646, START)
                centerVertically(R.id.time_text_view, PARENT_ID)

                connect(R.id.middle_text_container, START, PARENT_ID, START)
                connect(R.id.middle_text_container, TOP, R.id.date_text_view, BOTTOM)
                setMargin(R.id.middle_text_container, TOP, 0)
                connect(R.id.middle_text_container, END, 2131362646, START)
                connect(R.id.middle_text_container, BOTTOM, PARENT_ID, BOTTOM)
                constrainWidth(R.id.middle_text_container, MATCH_CONSTRAINT)
                constrainHeight(R.id.middle_text_container, WRAP_CONTENT)

                connect(R.id.context_menu, END, 2131362646, START)
            }
            applyTo(binding.tvFrame)
        }

        // In portrait the TV screen sits at the top, shifted down by the cutout's top inset (0 if
        // none). In landscape it is centered vertically with no margin.
        ConstraintSet().apply {
            clone(binding.browseLayout)
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Set tv screen at top of screen
                setMargin(R.id.tv_screen, TOP, viewModel.cutoutInsets?.top ?: 0)
                setVerticalBias(R.id.tv_screen, 0.0f)
            } else {
                setMargin(R.id.tv_screen, TOP, 0)
                // center vertically
                setVerticalBias(R.id.tv_screen, 0.5f)
            }
            applyTo(binding.browseLayout)
        }

        // portrait: horizontal channel bar, landscape: vertical channel bar
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            (binding.xChannelBar.layoutManager as? LinearLayoutManager)?.orientation = LinearLayoutManager.HORIZONTAL
            binding.xChannelBar.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.bars_color
                )
            )
            (binding.xChannelBar.adapter as? ChannelAdapter)?.notifyDataSetChanged()

            binding.channellistContainer.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.channel_list_background_color
                )
            )
        } else {
            (binding.xChannelBar.layoutManager as? LinearLayoutManager)?.orientation = LinearLayoutManager.VERTICAL
            binding.xChannelBar.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.bars_color_alpha
                )
            )
            (binding.xChannelBar.adapter as? ChannelAdapter)?.notifyDataSetChanged()

            binding.channellistContainer.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.bars_color_alpha
                )
            )
        }
        viewModel.setConfiguration(config)
    }

    /**
     * Lets the window draw behind the system bars while this fragment exists; onDestroy switches
     * that back.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(requireActivity().window, false)
    }

    public override fun onDestroy() {
        WindowCompat.setDecorFitsSystemWindows(requireActivity().window, true)
        super.onDestroy()
    }

    /**
     * Order matters: _binding is set at the end of the binding block, before updateConfiguration
     * and the other calls that read binding. Code inside the block uses the binding receiver
     * directly instead.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DisplayConfig.update(resources.configuration)

        findNavController().addOnDestinationChangedListener(destinationChanged)

        // A new surface for each view, since the old view and its children are gone.
        surfaceViewSD = TvGLSurfaceView(context)

        channelBarListener =
            ChannelBarListener(requireContext()) { _, position ->
                Analytics.logEvent("Klick_Navigation")
                viewModel.onChannelClicked(position)
            }

        channelScrollListener = (
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    viewModel.onChannelListScrolled()
                }
            }
            )

        with(TvFragmentBinding.bind(view)) {
            lifecycleOwner = viewLifecycleOwner
            setViewModel(this@TvFragment.viewModel)

            browseLayout.isClickable = true

            // Every touch on the browse layout goes to the gesture detector, and its result
            // decides whether the event is consumed.
            browseLayout.setOnTouchListener { _: View, event: MotionEvent -> detector.onTouchEvent(event) }

            // add video surface
            tvLayout.let {
                // Index 0 places the surface below the container's other children.
                it.addView(surfaceViewSD.rootView, 0) // wrap surface in layout and add to layout
            }

            xChannelBar.let {
                val decoration = SpacingDecoration(it.resources.getDimensionPixelSize(R.dimen.album_spacing))
                it.addItemDecoration(decoration)

                // add channel items and listeners on first creation
                val channelList: ChannelList = this@TvFragment.viewModel.channelList
                it.adapter = ChannelAdapter(channelList)
                it.addOnItemTouchListener(channelBarListener)
                it.addOnScrollListener(channelScrollListener)
            }

            // tooltips
            TooltipCompat.setTooltipText(tuneInButton, getString(R.string.title_settings))
            TooltipCompat.setTooltipText(reconnectDmzButton, getString(R.string.title_reconnect_dmz))
            TooltipCompat.setTooltipText(microphoneButton, getString(R.string.title_microphone))
            TooltipCompat.setTooltipText(moreMenu, getString(R.string.title_menu))

            // Stores the new insets in the view model, refits the zoom and passes the insets on
            // unchanged.
            root.setOnApplyWindowInsetsListener { _, insets ->
                this@TvFragment.viewModel.setWindowInsets(WindowInsetsCompat.toWindowInsetsCompat(insets))
                fitZoom()
                insets
            }
            _binding = this
        }

        updateConfiguration(resources.configuration)
        viewModel.addOnPropertyChangedCallback(viewModelChanged)

        updatePictureInPictureParams()

        // Collects the view model state while the fragment is started; collecting stops on stop
        // and starts again on the next start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.collectState()
            }
        }
        // update size on first creation
        updateScreenSize()

        // The system bars are shown while the overlay is visible and hidden otherwise.
        updateBars(viewModel.isOverlayVisible, WindowInsetsCompat.Type.systemBars())
        // Set paddings for cutouts:
        updateUiFrameMargins(viewModel.cutoutInsets)
        viewModel.startOverlayTimer()
        view.keepScreenOn = true

        // After recreation the last current channel is used; on a fresh start the channel comes
        // from the navigation arguments. Without arguments it stays null, and startTvService may
        // fill it in later.
        wantedChannel = if (savedInstanceState != null) {
            tvdata.currentChannel
        } else {
            arguments?.let {
                val args = TvFragmentArgs.fromBundle(it)
                ChannelRepository.getInstance().getChannel(args.channelId)
            }
        }
    }

    /**
     * Maps view model property ids to UI updates; ids that are not listed are ignored.
     */
    private val viewModelChanged = ViewModelChangedCallback { _, propertyId ->
        when (propertyId) {
            15 -> setWindowBrightness(viewModel.brightness)
            // Both ids replace the channel bar's list with the view model's current list.
            16, 40 ->
                (binding.xChannelBar.adapter as? ChannelAdapter)?.setChannels(viewModel.channelList)
            39 -> switchToChannel(viewModel.selectedChannel)
            48 -> showDetailView(viewModel.isDetailViewVisible)
            68 -> if (viewModel.isOverlayVisible) {
                scrollToCurrentChannelAsync()
            }
            81 -> if (viewModel.isOverflowMenuRequested) {
                showOverflowMenu(binding.xTbOverflow)
            }
            97 -> onRatioChanged()
            99, 129 -> fitZoom()
            104 -> updateUiFrameMargins(viewModel.cutoutInsets)
            // Volume is passed to the system only outside picture-in-picture.
            126 -> if (!viewModel.isInPictureInPicture) {
                VolumeController.getInstance().volume = viewModel.volume
            }
            84 -> {
                updatePictureInPictureParams()
            }
            85 ->
                updateBars(
                    viewModel.screenMode != ScreenMode.FULLSCREEN_HIDENAV,
                    WindowInsetsCompat.Type.systemBars()
                )
            112 -> {
                Toasts.showReconnectMessage(requireContext(), viewModel.reconnectDmzState)
            }
            113 -> {
                requireContext().let {
                    Toasts.showMicrophoneMessage(it, viewModel.microphoneState)
                }
            }
        }
    }

    /**
     * Writes the value into the window attributes; a negative value such as -1 lets the window
     * follow the system brightness again.
     */
    private fun setWindowBrightness(screenBrightness: Float) {
        activity?.let { activity ->
            val lp = activity.window.attributes
            lp.screenBrightness = screenBrightness
            activity.window.attributes = lp
        }
    }

    /**
     * Clears any message and restores the brightness captured in onResume, undoing gesture
     * changes.
     */
    override fun onPause() {
        super.onPause()
        clearMessage()
        setWindowBrightness(initialBrightness)
    }

    override fun onResume() {
        super.onResume()
        requireActivity().invalidateOptionsMenu()
        // Captured before any gesture in this resumed phase changes the window brightness.
        initialBrightness = windowBrightness
    }

    /**
     * Callbacks and listeners are removed and the system bars are shown again before _binding is
     * set to null, since every step here reads the binding.
     */
    override fun onDestroyView() {
        viewModel.removeOnPropertyChangedCallback(viewModelChanged)
        findNavController().removeOnDestinationChangedListener(destinationChanged)

        with(binding) {
            browseLayout.setOnTouchListener(null)
            xChannelBar.let {
                it.removeOnItemTouchListener(channelBarListener)
                it.removeOnScrollListener(channelScrollListener)
            }
            setViewModel(null)
            updateBars(true, WindowInsetsCompat.Type.systemBars())
            _binding = null
        }
        super.onDestroyView()
    }

    /**
     * Starts the service before binding, so a pending channel is queued before the connection
     * reports back. It then refreshes the channel bar and scrolls it to the current channel.
     */
    override fun onStart() {
        super.onStart()
        startTvService()
        bindTvService()
        naSetup()
        (binding.xChannelBar.adapter as? ChannelAdapter)?.notifyDataSetChanged()
        scrollToCurrentChannelAsync()
        viewModel.onStart()
    }

    /**
     * Stops video and service when neither picture-in-picture nor background playback is enabled,
     * or when inline messages are shown. Otherwise playback goes on and only the GL surface is
     * released. Unbinding happens in every case.
     */
    override fun onStop() {
        viewModel.onStop()
        // Stop player and service unless playback may continue
        if ((!PlaybackState.getInstance().isPictureInPictureEnabled && !PlaybackState.getInstance().isBackgroundPlaybackEnabled) ||
            viewModel.showsInlineMessages
        ) {
            stopVideoAndService()
        } else {
            tvService?.let {
                if (it.isPlaying) {
                    onPlayerStopping()
                }
            }
        }

        naTearDown()
        unbindTvService()
        super.onStop()
    }

    /**
     * Sets the top margin of the info row below the video; in landscape it is always 0.
     */
    private fun updateChannelInfoTopMargin(value: Int) {
        ConstraintSet().apply {
            clone(binding.tvFrame)
            setMargin(R.id.middle_text_container, TOP, if (!viewModel.isPortrait) 0 else value)
            applyTo(binding.tvFrame)
        }
    }

    /**
     * Sets the TV screen's top margin in the browse layout, for example to the top cutout inset.
     */
    private fun updateTvScreenTopMargin(value: Int) {
        ConstraintSet().apply {
            clone(binding.browseLayout)
            setMargin(R.id.tv_screen, TOP, value)
            applyTo(binding.browseLayout)
        }
    }

    /**
     * Scales the system setting from 0..255 to 0..1; for example 128 gives about 0.502. Returns -1
     * when the setting cannot be found.
     */
    private val systemBrightness: Float
        get() {
            return try {
                val sysBrightness = Settings.System.getInt(
                    AppContext.get().contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS
                )
                sysBrightness / 255f
            } catch (e: SettingNotFoundException) {
                JLog.e(TvFragment::class.java, "Cannot access system brightness", e)
                -1f
            }
        }
    /**
     * Returns the window's brightness attribute, or -1 when there is no activity, window or
     * attributes.
     */
    private val windowBrightness: Float
        get() {
            activity?.let { activity ->
                activity.window?.let { window ->
                    window.attributes?.let {
                        return it.screenBrightness
                    }
                }
            }
            return -1f
        }

    /**
     * Read from the shared TvData on each access, so it always reflects the service's latest
     * channel.
     */
    private val currentChannel: Channel? get() = tvdata.currentChannel

    companion object {
        /**
         * Position value from channelPosition meaning the channel is not in the list.
         */
        const val INVALID_POSITION = -1
        /**
         * Delay before the detail view is scrolled back to the top.
         */
        const val SCROLL_DETAIL_DELAY: Long = 100 // ms
    }
}
