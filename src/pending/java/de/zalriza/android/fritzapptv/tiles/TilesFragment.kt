/*
 * Hosts the main channel screen: a ViewPager2 of channel lists with tabs, an overflow menu, and a
 * routing step that sends the user to setup or status screens. load() runs once in onCreate.
 * onViewCreated binds the layout, installs the adapter and TabLayoutMediator, and subscribes to
 * view-model changes; onDestroyView undoes these steps. PageCallback reports the selected page to
 * the view model, and property notifications push the page back into the pager, refresh the
 * adapter, open the menu or rerun the routing. The routing also runs on every onStart, and the
 * back key finishes the whole activity.
 */
package de.zalriza.android.fritzapptv.tiles

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.TooltipCompat
import androidx.viewpager2.widget.ViewPager2
import channellist.TilesAdapter
import channellist.TilesDirections
import channellist.TilesViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import common.TilesBinding
import de.zalriza.android.fritzapptv.BaseFragment
import de.zalriza.android.fritzapptv.ChannelItem
import de.zalriza.android.fritzapptv.ChannelListListener
import de.zalriza.android.fritzapptv.DebugSettings
import de.zalriza.android.fritzapptv.NavigationTargets
import de.zalriza.android.fritzapptv.PeriodicPollTask
import de.zalriza.android.fritzapptv.PriorityMode
import de.zalriza.android.fritzapptv.R
import navhost.NavHostLookup
import routing.Direction
import util.Navigation
import util.ObservableChangeCallback
import util.SetupLauncher
import util.viewModelFactory

class TilesFragment : BaseFragment(R.layout.fragment_tiles), PopupMenu.OnMenuItemClickListener, ChannelListListener {

    private val viewModel: TilesViewModel by lazy {
        viewModelFactory().create(this, TilesViewModel.Args(), TilesViewModel::class.java)
    }

    /**
     * Lazy so that onStart and onStop register and unregister the very same instance.
     */
    private val pageCallback: PageCallback by lazy {
        PageCallback(viewModel)
    }

    private var _binding: TilesBinding? = null
    private var tabLayoutMediator: TabLayoutMediator? = null

    private val binding get() = _binding!!

    /**
     * Enabled from creation and tied to the fragment as lifecycle owner in onAttach, so back
     * finishes the activity instead of popping this destination.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            requireActivity().finish()
        }
    }

    // reacts to data binding property ids
    private val viewModelCallback = ObservableChangeCallback { _, propertyId ->
        when (propertyId) {
            55 -> {
                val currentPage = viewModel.currentPage()
                // Applied without animation (false) so the pager jumps straight to the page the
                // view model holds.
                binding.viewPager.setCurrentItem(currentPage, false)
            }
            101 -> {
                if (viewModel.showOverflow()) {
                    showOverflowMenu(binding.xTbOverflow)
                }
            }
            114 -> {
                val adapter = binding.viewPager.adapter
                // Forces the pager to rebind its pages when the page set changes; nothing happens
                // if no adapter is set.
                adapter?.notifyDataSetChanged()
            }
            32,
            164 -> {
                // Both ids rerun the same ordered routing check as onStart.
                navigateToStartScreen()
            }
            else -> Unit
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(this, backPressCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, not again when only the view is recreated.
        viewModel.load()
    }

    override fun onDestroyView() {
        // The mediator is detached and the adapter released before the binding is dropped, so the
        // pager and tabs stop referencing this fragment and view model.
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        viewModel.removeOnPropertyChangedCallback(viewModelCallback)
        binding.viewModel = null
        binding.viewPager.setAdapter(null)
        _binding = null
        super.onDestroyView()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_start_scan_screen -> navigateTo(R.id.startScanScreen)
            R.id.action_prio_hd -> viewModel.setPriorityHd()
            R.id.action_prio_sd -> viewModel.setPrioritySd()
            R.id.action_no_channels -> navigateTo(R.id.noChannels)
            R.id.action_no_devices -> navigateTo(R.id.noDevices)
            R.id.action_no_wlan -> navigateTo(R.id.noWlan)
            R.id.action_intro -> navigateTo(R.id.intro)
            R.id.action_activate_dvbc_screen -> navigateTo(R.id.activateDvbc)
            R.id.action_search_device -> navigateTo(R.id.searchDevice)
            R.id.action_feedback -> navigateTo(R.id.feedback)
            R.id.action_config -> navigateTo(R.id.settings)
            R.id.action_edit_favorties -> navigateTo(R.id.editFavorites)
            R.id.action_debug -> navigateTo(R.id.debug)
            R.id.action_scanning_screen -> navigateTo(R.id.scanningScreen)
            R.id.action_scan_complete_screen -> navigateTo(R.id.scanCompleteScreen)
            R.id.action_no_dvbc_devices -> navigateTo(R.id.noDvbcScreen)
            R.id.action_view_log -> {
                // The log is turned into text and carried as an argument of the navigation
                // direction.
                val direction = TilesDirections.text(Navigation.fileLogToText())
                sendToDestination(direction)
            }
            else -> return false
        }
        return true
    }

    override fun onItemClick(item: Any) {
        when (item) {
            is ChannelItem -> {
                val direction = NavigationTargets.tv(item.name, item.type)
                sendToDestination(direction)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered per start and paired with unregister in onStop, so page changes are only
        // reported while visible.
        binding.viewPager.registerOnPageChangeCallback(pageCallback)
        val currentPage = viewModel.currentPage()
        // Re-syncs the pager with the stored page, which may have changed while the fragment was
        // stopped.
        binding.viewPager.setCurrentItem(currentPage, false)
        PeriodicPollTask().execute(30)
        navigateToStartScreen()
    }

    override fun onStop() {
        binding.viewPager.unregisterOnPageChangeCallback(pageCallback)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = TilesBinding.bind(view).apply {
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@TilesFragment.viewModel
            // The adapter gets this fragment and the view model, and is set before the mediator
            // attaches so tabs can be built from it.
            viewPager.setAdapter(TilesAdapter(this@TilesFragment, this@TilesFragment.viewModel))
            val currentPage = this@TilesFragment.viewModel.currentPage()
            viewPager.setCurrentItem(currentPage, false)
            // The mediator creates one tab per adapter position and names each through
            // configureTab.
            val mediator = TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                configureTab(tab, position)
            }
            mediator.attach()
            tabLayoutMediator = mediator

            TooltipCompat.setTooltipText(tooltipView, this@TilesFragment.getString(R.string.tooltip_epg))
            // longClickView may be absent from the layout; then the debug toggle is not wired.
            longClickView?.setOnLongClickListener { toggleDebugSettings(it) }
        }

        viewModel.addOnPropertyChangedCallback(viewModelCallback)
    }

    private fun getTabTitle(position: Int): String {
        // Looks up the page id at this position rather than using the position itself: with
        // pageIds [3, 0], position 0 gets the favorites label. Any id outside 0 to 3 throws
        // IllegalStateException through error().
        return when (viewModel.pageIds()[position]) {
            0 -> getString(R.string.barlabel_tv)
            1 -> getString(R.string.barlabel_radio)
            2 -> getString(R.string.barlabel_entertain)
            3 -> getString(R.string.barlabel_favorites)
            else -> error("illegal channellist id")
        }
    }

    private fun showOverflowMenu(view: View) {
        val popup = PopupMenu(requireContext(), view)
        // The menu is inflated from R.menu.main and then pruned; the four items removed next never
        // appear on this screen.
        popup.menuInflater.inflate(R.menu.main, popup.menu)
        val menu = popup.menu

        if (!viewModel.canEditFavorites())
            menu.removeItem(R.id.action_edit_favorties)

        menu.removeItem(R.id.action_view_epg)
        menu.removeItem(R.id.action_sleeptimer)
        menu.removeItem(R.id.action_audio_latency)
        menu.removeItem(R.id.action_audio)

        // Hides the entry for the mode already active, so only the switch to the other mode is
        // offered: under PRIO_HD only the SD entry remains. Without a priority mode, both entries
        // go.
        if (viewModel.hasPriorityMode()) {
            when (viewModel.priorityMode()) {
                PriorityMode.PRIO_HD -> menu.removeItem(R.id.action_prio_hd)
                PriorityMode.PRIO_SD -> menu.removeItem(R.id.action_prio_sd)
                else -> Unit
            }
        } else {
            menu.removeItem(R.id.action_prio_hd)
            menu.removeItem(R.id.action_prio_sd)
        }

        if (viewModel.canStartScan())
            // The same id is added again in the debug submenu, and both entries lead to
            // startScanScreen.
            menu.add(Menu.NONE, R.id.action_start_scan_screen, Menu.NONE, getString(R.string.button_channel_search))

        if (viewModel.isDebug()) {
            menu.add(Menu.NONE, R.id.action_debug, Menu.NONE, R.string.action_debug)

            val subMenu = menu.addSubMenu(Menu.NONE, R.id.action_empty, Menu.NONE, "Empty Screen")
            subMenu.add(Menu.NONE, R.id.action_intro, Menu.NONE, R.string.action_intro)
            subMenu.add(Menu.NONE, R.id.action_no_devices, Menu.NONE, "No Devices")
            subMenu.add(Menu.NONE, R.id.action_no_channels, Menu.NONE, "No Channels")
            subMenu.add(Menu.NONE, R.id.action_no_wlan, Menu.NONE, "No WLAN")
            subMenu.add(Menu.NONE, R.id.action_no_dvbc_devices, Menu.NONE, "No DVBC Device")
            subMenu.add(Menu.NONE, R.id.action_activate_dvbc_screen, Menu.NONE, "Activate Dvbc")
            subMenu.add(Menu.NONE, R.id.action_search_device, Menu.NONE, "Search Device")
            subMenu.add(Menu.NONE, R.id.action_start_scan_screen, Menu.NONE, "Start Scan Screen")
            subMenu.add(Menu.NONE, R.id.action_scanning_screen, Menu.NONE, "Scanning Screen")
            subMenu.add(Menu.NONE, R.id.action_scan_complete_screen, Menu.NONE, "Complete Screen")

            menu.add(Menu.NONE, R.id.action_refresh, Menu.NONE, "Refresh")
        }

        if (viewModel.hasLog()) {
            // The log entry needs a log plus either logging enabled or debug mode.
            if (viewModel.isLogEnabled() || viewModel.isDebug()) {
                menu.add(Menu.NONE, R.id.action_view_log, Menu.NONE, R.string.action_view_log)
            }
        }

        popup.setOnMenuItemClickListener(this)
        popup.show()
    }

    private fun navigateToStartScreen() {
        // Branches are tried top to bottom and the first match wins. With a device, channels,
        // scanning true, canStartScan true and scanComplete false, the first five branches fail
        // and the startScanScreen branch is taken. If no branch matches, the user stays here.
        // needsSetup is checked last and launches setup outside the navigation graph.
        when {
            viewModel.showIntro() -> navigateTo(R.id.intro)
            viewModel.noWlan() -> navigateTo(R.id.noWlan)
            viewModel.hasDevice() && viewModel.needsDeviceSearch() -> navigateTo(R.id.searchDevice)
            viewModel.hasDevice() && viewModel.hasChannels() && viewModel.noDevicesFound() -> navigateTo(R.id.noDevices)
            viewModel.hasDevice() && viewModel.isScanning() && viewModel.scanComplete() -> navigateTo(R.id.scanningScreen)
            viewModel.hasDevice() && viewModel.hasChannels() && viewModel.isScanning() && viewModel.canStartScan() -> navigateTo(R.id.startScanScreen)
            viewModel.hasDevice() && viewModel.hasChannels() && viewModel.isScanning() && !viewModel.canStartScan() -> navigateTo(R.id.noChannels)
            viewModel.hasDevice() && viewModel.hasChannels() && viewModel.hasDvbc() && viewModel.canStartScan()-> navigateTo(R.id.activateDvbc)
            viewModel.hasDevice() && viewModel.hasChannels() && viewModel.hasDvbc() && !viewModel.canStartScan()-> navigateTo(R.id.noDvbcScreen)
            viewModel.needsSetup() -> SetupLauncher.start(requireContext())
        }
    }

    private fun navigateTo(destination: Int) {
        NavHostLookup.controllerOf(this).navigate(destination)
    }

    private fun sendToDestination(destination: Direction) {
        // Unlike navigateTo, this takes a Direction, which can carry arguments such as the log
        // text or the channel name and type.
        NavHostLookup.controllerOf(this).navigate(destination)
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        tab.setText(getTabTitle(position))
    }

    private fun toggleDebugSettings(view: View): Boolean {
        // Flips the global debug flag on each long click; returning true consumes the click.
        DebugSettings.instance().setDebug(!DebugSettings.instance().isDebug())
        return true
    }

    /**
     * onPageSelected only records the position, and the view model is updated once scrolling
     * becomes idle. A swipe from page 0 to 2 records 2 and then calls setCurrentPage(2) once,
     * instead of writing on every intermediate selection.
     */
    class PageCallback(private val viewModel: TilesViewModel) : ViewPager2.OnPageChangeCallback() {

        /**
         * Holds 0 until the first onPageSelected, so an idle state reached before any selection
         * reports page 0.
         */
        private var currentPage: Int = 0

        override fun onPageScrollStateChanged(state: Int) {
            when (state) {
                ViewPager2.SCROLL_STATE_IDLE -> viewModel.setCurrentPage(currentPage)
            }
        }

        override fun onPageSelected(position: Int) {
            currentPage = position
        }
    }
}
