/*
 * Shows a program guide screen whose tabs pick a channel list, backed by a view model that loads
 * guide data and runs a live player for the chosen channel. The fragment binds the layout in
 * onViewCreated, feeds the guide view with the model's channels, and reacts to model property
 * changes through a callback that is registered only between onStart and onStop. Selecting a tab
 * writes epgIndex on the model. The model's notifyPropertyChanged override dispatches on field
 * ids: one switches the tv data's channel list and reloads the guide on the io dispatcher, and
 * another stops the running player, waits for it, and starts playing currentEpgChannel. Layout
 * constraints are rebuilt for portrait or landscape when the view is created and on every
 * configuration change.
 */
package de.zalriza.android.fritzapptv

import org.jetbrains.anko.dip

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.annotation.StringRes
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.TooltipCompat
import androidx.constraintlayout.widget.ConstraintSet
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import base.BaseViewModel
import base.FragmentEpgBinding
import base.bindable

import com.google.android.material.tabs.TabLayout

import de.zalriza.android.fritzapptv.main.MainActivity
import de.zalriza.android.fritzapptv.util.AppDispatchers
import de.zalriza.android.fritzapptv.util.AppSettings
import de.zalriza.android.fritzapptv.util.ApplicationScope
import de.zalriza.android.fritzapptv.util.ObservableCallback
import de.zalriza.android.fritzapptv.util.ViewModelCreator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EpgFragment : BaseFragment(R.layout.fragment_epg), PopupMenu.OnMenuItemClickListener {

    /**
     * Set in onViewCreated and cleared in onDestroyView; requireBinding and epgView throw outside
     * that window.
     */
    private var binding: FragmentEpgBinding? = null
    val requireBinding: FragmentEpgBinding
        get() = binding!!
    private val epgView: EpgView
        get() = requireBinding.xEpg
    /**
     * An empty string means no scroll is pending. onResume posts the runnable 200 ms later when a
     * target is set, and scrollToPendingTarget clears the target after scrolling, so each target
     * is used once.
     */
    private var pendingScrollTarget: String = ""
    private val pendingScrollRunnable: Runnable = Runnable { scrollToPendingTarget() }

    /**
     * Created lazily through ViewModelCreator. The factory defaults to the shared TvData and
     * PlayerSettings instances.
     */
    private val viewModel: ViewModel by lazy {
        ViewModelCreator.instance.get(
            this,
            ViewModel.ViewModelFactory(),
            ViewModel::class.java
        )
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // The tag holds the channel list index stored by addTab, so writing it to epgIndex
            // lets the model switch lists.
            tab?.channelListIndex?.let { index -> viewModel.epgIndex = index }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
    }

    private val channelTapListener = object : EpgView.OnChannelTapListener {
        override fun onChannelTap(channel: EpgChannel) {
            findNavController()
                .navigate(TvRoutes.tv(channel.channellistIndex, channel.index))
        }

        // The program is passed to the pager by its hashCode, or 0 when no program was tapped.
        override fun onProgramTap(channel: EpgChannel, program: Program?) {
            findNavController()
                .navigate(
                    EpgRoutes.epgPager(
                        channel.channellistIndex,
                        channel.index,
                        program?.hashCode() ?: 0
                    )
                )
        }
    }

    /**
     * Added in onStart and removed in onStop, so model events are not forwarded to the view while
     * the fragment is stopped.
     */
    private val propertyChangedCallback = ObservableCallback { _, fieldId ->
        onViewModelEvent(fieldId)
    }

    companion object

    /**
     * Every tab created by addTab carries an Int tag, which this cast relies on.
     */
    val TabLayout.Tab.channelListIndex: Int
        get() = tag as Int

    /**
     * Tab tags are 0 for TV, 1 for radio and 3 for favorites. Favorites is always added, while TV
     * and radio depend on available channels. The listener is attached only after the tabs exist,
     * so selecting the initial tab in addTab does not write epgIndex back.
     */
    private fun addTabs(tabLayout: TabLayout) {
        if (viewModel.hasTvChannels)
            addTab(tabLayout, R.string.action_tabbar_television, 0)
        if (viewModel.hasRadioChannels)
            addTab(tabLayout, R.string.action_tabbar_radio, 1)
        addTab(tabLayout, R.string.action_tabbar_favorites, 3)
        tabLayout.addOnTabSelectedListener(tabSelectedListener)
    }

    private fun scrollToPendingTarget() {
        if (pendingScrollTarget.isNotEmpty()) {
            epgView.scrollToChannel(pendingScrollTarget)
            pendingScrollTarget = ""
        }
    }

    private fun onViewModelEvent(fieldId: Int) {
        when (fieldId) {
            // Field ids 47 and 2131362375 update the channels from a coroutine on the main
            // dispatcher, whereas 62 updates them directly.
            47, 2131362375 -> lifecycleScope.launch(AppDispatchers.instance.main) {
                epgView.setChannels(viewModel.epg?.channels)
            }
            62 -> epgView.setChannels(viewModel.epg?.channels)
            // The popup opens only when the model reports menuOpen as true.
            92 -> if (viewModel.menuOpen) showOverflowMenu(requireBinding.xTbOverflow)
            120 -> epgView.refresh()
        }
    }

    private fun addTab(tabLayout: TabLayout, @StringRes title: Int, index: Int) {
        val tabItem = tabLayout.newTab()
        tabItem.setText(getString(title))
        tabItem.setTag(index)
        // A tab starts selected when its tag equals epgIndex. For example, with epgIndex 3 the
        // favorites tab is selected even when it is the first or only tab present.
        tabLayout.addTab(tabItem, index == viewModel.epgIndex)
    }

    private fun showOverflowMenu(anchor: View) {
        val popup = PopupMenu(requireContext(), anchor)
        popup.menuInflater.inflate(R.menu.epg_menu, popup.menu)
        val menu = popup.menu

        // Channels stays only when channels exist; the next six items are always removed.
        // Configuration is added only when the radio setting is on and either the tv setting or
        // the player config is enabled.
        if (!viewModel.hasChannels)
            menu.removeItem(R.id.action_menu_channels)
        menu.removeItem(R.id.action_menu_stations)
        menu.removeItem(R.id.action_menu_save)
        menu.removeItem(R.id.action_menu_predefined)
        menu.removeItem(R.id.action_menu_press)
        menu.removeItem(R.id.action_menu_mediathek)
        menu.removeItem(R.id.action_menu_tmdb)

        if (viewModel.isRadioSettingEnabled && (viewModel.isTvSettingEnabled || viewModel.isConfigEnabled)) {
            menu.add(
                0, R.id.action_menu_configuration,
                0, R.string.action_configuration
            )
        }
        popup.setOnMenuItemClickListener(this)
        popup.show()
    }

    private fun updateConfiguration(configuration: Configuration) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(requireBinding.xConstraintLayout)
        // In portrait the info view spans the full width (width 0 follows its constraints), takes
        // a fixed height from resources and sits below the tabs, with the panner below it. In
        // landscape it is 454 dp wide with 72 dp side margins, stretches from the parent top to
        // the tabs, and the panner goes below the tabs.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            constraintSet.center(
                R.id.viewInfo,
                ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
                0,
                ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0,
                0.5f
            )
            constraintSet.connect(R.id.viewInfo, ConstraintSet.TOP, R.id.epgTabLayout, ConstraintSet.BOTTOM)
            constraintSet.clear(R.id.viewInfo, ConstraintSet.BOTTOM)
            constraintSet.constrainHeight(R.id.viewInfo, resources.getDimensionPixelSize(R.dimen.epg_tvinfo_height))
            constraintSet.constrainWidth(R.id.viewInfo, 0)
            constraintSet.connect(R.id.epgViewPanner, ConstraintSet.TOP, R.id.viewInfo, ConstraintSet.BOTTOM)
            constraintSet.setVisibility(R.id.epgClockHorizontalLine, View.GONE)
            constraintSet.setVisibility(R.id.epgViewPagerIndicator, View.VISIBLE)
        } else {
            constraintSet.center(
                R.id.viewInfo,
                ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
                requireActivity().dip(72),
                ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, requireActivity().dip(72),
                0.5f
            )
            constraintSet.connect(R.id.viewInfo, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(R.id.viewInfo, ConstraintSet.BOTTOM, R.id.epgTabLayout, ConstraintSet.TOP)
            constraintSet.constrainHeight(R.id.viewInfo, 0)
            constraintSet.constrainWidth(R.id.viewInfo, requireActivity().dip(454))
            constraintSet.connect(R.id.epgViewPanner, ConstraintSet.TOP, R.id.epgTabLayout, ConstraintSet.BOTTOM)
            constraintSet.setVisibility(R.id.epgViewPagerIndicator, View.GONE)
            constraintSet.setVisibility(R.id.epgClockHorizontalLine, View.VISIBLE)
        }
        // The set was cloned from the current layout, so constraints not touched above stay as
        // they were.
        constraintSet.applyTo(requireBinding.xConstraintLayout)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateConfiguration(newConfig)
    }

    /**
     * The tap listener and the binding's model are detached before binding is nulled, because
     * epgView resolves through requireBinding.
     */
    override fun onDestroyView() {
        epgView.setOnChannelTapListener(null)
        requireBinding.viewModel = null
        binding = null
        super.onDestroyView()
    }

    /**
     * Returns true only for the three handled item ids and false for every other item.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            2131361868 -> findNavController().navigate(2131362444)
            R.id.action_menu_channels -> findNavController().navigate(2131362036)
            R.id.action_menu_configuration -> findNavController().navigate(EpgRoutes.text(ApplicationScope.configurationText()))
            else -> return false
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Nothing is posted when the view is already gone.
        if (pendingScrollTarget.isNotEmpty()) view?.postDelayed(pendingScrollRunnable, 200)
        AppContext.instance.trackScreen(viewModel.getTrackingScreenName())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // onSaveInstanceState can run after onDestroyView, so the guide state is saved only while
        // a binding exists.
        if (binding != null) {
            outState.putBundle("EpgView", epgView.getInstanceState())
        }
    }

    override fun onStart() {
        super.onStart()
        // The callback is registered before the model changes state here, so the fragment also
        // receives the events that these two calls trigger.
        viewModel.addOnPropertyChangedCallback(propertyChangedCallback)
        viewModel.autoSwitchActive = true
        viewModel.updateCurrentChannel()
    }

    override fun onStop() {
        super.onStop()
        // This undoes onStart: auto switching is turned off and the player is stopped before the
        // callback is removed.
        viewModel.autoSwitchActive = false
        viewModel.stopTvPlayerAsync()
        viewModel.removeOnPropertyChangedCallback(propertyChangedCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set the binding
        DataBindingUtil.bind<FragmentEpgBinding>(view)?.also { dataBinding ->
            with(dataBinding) {
                lifecycleOwner = viewLifecycleOwner
                viewModel = this@EpgFragment.viewModel
                addTabs(xTabLayout)
                TooltipCompat.setTooltipText(epgViewPagerIndicator, getString(R.string.accessibility_epg_scroll_left))
                TooltipCompat.setTooltipText(epgViewPanner, getString(R.string.accessibility_epg_scroll_right))
            }
            // The binding is stored only after tabs and tooltips are set up inside the block.
            binding = dataBinding
        }
        // Channels are set before any saved state is restored, so the restore runs against the
        // current channel list.
        epgView.setChannels(viewModel.epg?.channels)
        epgView.setOnChannelTapListener(channelTapListener)
        if (savedInstanceState != null) {
            val editBundle = savedInstanceState.getBundle("EpgView")
            if (editBundle != null) {
                epgView.restoreInstanceState(editBundle)
            }
        }
        // onConfigurationChanged covers only later changes, so the starting orientation is applied
        // here.
        updateConfiguration(resources.configuration)
    }

    /**
     * Mirrors a TvData source into bindable properties and runs the guide loading, auto switch and
     * player coroutines through its launch.
     */
    class ViewModel(
        private var tvData: TvData,
        config: PlayerSettings
    ) : BaseViewModel() {

        /**
         * Registered in init and in switchToDefaultTvData, and removed on a switch and in
         * onCleared.
         */
        private val tvDataCallback =
            ObservableCallback { _, fieldId ->
                onTvDataChanged(fieldId)
            }

        val config = config
        val hasChannels: Boolean get() = tvData.hasChannels()
        val hasRadioChannels: Boolean get() = tvData.hasRadioChannels()
        val hasTvChannels: Boolean get() = tvData.hasTvChannels()
        val isConfigEnabled: Boolean get() = config.isEnabled
        val isRadioSettingEnabled get() = AppSettings.instance.isEpgRadioEnabled
        val isTvSettingEnabled get() = AppSettings.instance.isEpgTvEnabled
        val tvDataInstance: TvData get() = tvData

        var currentEpgChannel: Channel? by bindable(null)
        var epg: Epg? by bindable(null)
        /**
         * Starts at the channel list index that tvData holds when the model is constructed.
         */
        var epgIndex: Int by bindable(tvData.currentChannellistIndex)
        var reading: Boolean by bindable(false)
        var autoSwitchActive: Boolean by bindable(false)

        var tabbarVisible: Boolean by bindable(
            tvData.isConnected() && tvData.hasChannels()
        )

        var menuOpen: Boolean by bindable(false, true)
        var showCurrentHour: Boolean by bindable(false, true)
        var showChannelName: String by bindable("", true)

        /**
         * playJob is non-null while a player coroutine runs. playerHandle stays 0 until init
         * returns a usable handle and returns to 0 when playback ends.
         */
        private var playJob: Job? = null
        private var autoSwitchJob: Job? = null
        private var playerHandle: Long = 0

        init {
            tvData.addOnPropertyChangedCallback(tvDataCallback)
            updateEpg()
            JLog.v(ViewModel::class.java, "init: epgIndex = $epgIndex")
        }

        /**
         * The callback moves from the old source to the shared instance, so events come from only
         * one source at a time.
         */
        private fun switchToDefaultTvData() {
            tvData.removeOnPropertyChangedCallback(tvDataCallback)
            tvData = TvData.instance
            tvData.addOnPropertyChangedCallback(tvDataCallback)
        }

        private fun onTvDataChanged(fieldId: Int) {
            when (fieldId) {
                2131362378, 2131362381 -> updateConnectionState()
                43 -> epgIndex = tvData.currentChannellistIndex
                47, 2131362375 -> notifyPropertyChanged(fieldId)
                // Field 25 refreshes tab bar visibility. When connected it resyncs the current
                // channel; otherwise it turns off auto switching and stops the player.
                25 -> {
                    updateConnectionState()
                    if (tvData.isConnected()) {
                        updateCurrentChannel()
                    } else {
                        autoSwitchActive = false
                        stopTvPlayerAsync()
                    }
                }
                62 -> updateEpg()
                2131362377 -> switchToDefaultTvData()
            }
        }

        private fun updateConnectionState() {
            tabbarVisible = tvData.isConnected() && tvData.hasChannels()
        }

        /**
         * Only one pending switch exists, because the previous job is cancelled first. After 8000
         * ms updateCurrentChannel runs again. Nothing happens while autoSwitchActive is false.
         */
        fun startAutoSwitch() {
            if (autoSwitchActive) {
                autoSwitchJob?.cancel()
                autoSwitchJob = launch(AppDispatchers.instance.main) {
                    delay(8000)
                    updateCurrentChannel()
                }
            }
        }

        /**
         * Does nothing when disconnected, when no guide is loaded, or when the guide has no name
         * for the current channel. Otherwise it looks the channel up by that name in the list at
         * epgIndex.
         */
        fun updateCurrentChannel() {
            if (tvData.isConnected()) {
                epg?.run {
                    findChannelName(currentEpgChannel?.name)?.let { value ->
                        currentEpgChannel = tvData.getChannel(epgIndex, value)
                    }
                }
            }
        }

        /**
         * The guide for epgIndex is fetched on the io dispatcher and assigned on main, which
         * notifies bound observers.
         */
        fun updateEpg() {
            launch(AppDispatchers.instance.main) {
                epg = withContext(AppDispatchers.instance.io) {
                    tvData.getEpg(epgIndex)
                }
            }
        }

        /**
         * naInit runs on the player dispatcher, and auto switching is scheduled whatever its
         * result. For a usable handle, naPlay blocks that dispatcher until playback ends, and
         * reading stays true until then.
         */
        fun startTvPlayer(path: String) {
            playJob = launch(AppDispatchers.instance.main) {
                val handle = withContext(AppDispatchers.instance.player) {
                    FFmpegJNI.naInit(path)
                }
                startAutoSwitch()
                // -1 and -2 mean that no player could be started
                if (handle != -1L && handle != -2L) {
                    reading = true
                    playerHandle = handle
                    withContext(AppDispatchers.instance.player) {
                        FFmpegJNI.naPlay(playerHandle)
                    }
                    playerHandle = 0L
                    reading = false
                }
                playJob = null
            }
        }

        /**
         * While naInit is still pending (handle 0) the init is cancelled; otherwise playback is
         * stopped. Joining the job lets callers wait until the player coroutine has finished. Join
         * failures are logged, not rethrown. This is a no-op when playJob is null.
         */
        suspend fun stopTvPlayer() {
            var handleValue = playJob
            if (handleValue != null) {
                if (playerHandle == 0L) {
                    FFmpegJNI.naCancelInit()
                } else {
                    FFmpegJNI.naStop(playerHandle)
                }
                try {
                    handleValue.join()
                } catch (e: Exception) {
                    JLog.e(ViewModel::class.java, "playJob?.join()", e)
                }
            }
        }

        /**
         * A fire-and-forget wrapper for callers that cannot suspend.
         */
        fun stopTvPlayerAsync() {
            launch(AppDispatchers.instance.main) {
                stopTvPlayer()
            }
        }

        fun stopAutoSwitch() {
            autoSwitchJob?.cancel()
        }

        fun enableMenu() {
            menuOpen = true
        }

        fun enableCurrentHour() {
            showCurrentHour = true
        }

        fun onBackPressed(context: Context) {
            (context as? MainActivity)?.onBackPressedDispatcher?.onBackPressed()
        }

        /**
         * The stop is launched in the application-wide scope rather than through this model's
         * launch, so it is not tied to this model's lifetime.
         */
        override fun onCleared() {
            tvData.removeOnPropertyChangedCallback(tvDataCallback)
            autoSwitchActive = false
            ApplicationScope.scope().launch(AppDispatchers.instance.main) {
                stopTvPlayer()
            }
            super.onCleared()
        }

        override fun notifyPropertyChanged(fieldId: Int) {
            // super runs first, so bound observers see the change before the side effects below.
            super.notifyPropertyChanged(fieldId)
            when (fieldId) {
                // Field 11 cancels a pending auto switch once autoSwitchActive is false. Field 44
                // stops the player and waits, then plays currentEpgChannel if it is set. Field 63
                // switches the tv data's channel list, tracks the screen and reloads the guide.
                11 -> if (!autoSwitchActive)
                    stopAutoSwitch()
                44 -> launch(AppDispatchers.instance.main) {
                    // Important: Stop and wait that the tv player is really stopped
                    stopTvPlayer()
                    currentEpgChannel?.let { channel ->
                        JLog.i(CoroutineScope::class.java, "EPG Kanal ${channel.name}")
                        tvData.setCurrentChannel(channel)
                        startTvPlayer(channel.path)
                    }
                }
                63 -> {
                    tvData.setCurrentChannellist(epgIndex)
                    tvData.trackScreen(getTrackingScreenName())
                    updateEpg()
                }
                62 -> updateCurrentChannel()
            }
        }

        /**
         * Maps epgIndex to a tracking name, for example 1 gives "Radio_EPG". Any index other than
         * 0, 1 or 3 gives an empty string.
         */
        fun getTrackingScreenName(): String =
            when (epgIndex) {
                0 -> "TV_EPG"
                1 -> "Radio_EPG"
                3 -> "Favoriten_EPG"
                else -> ""
            }

        class ViewModelFactory(
            private val tvData: TvData = TvData.instance,
            private val config: PlayerSettings = PlayerSettings.instance
        ) : ViewModelProvider.Factory {
            /**
             * modelClass is ignored: the factory always builds this ViewModel and casts it
             * unchecked to T.
             */
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T {
                return ViewModel(tvData, config) as T
            }
        }
    }
}
