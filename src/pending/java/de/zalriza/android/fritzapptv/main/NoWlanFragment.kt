/*
 * Shows a layout telling the user there is no WLAN connection, and leaves the screen as soon as
 * the shared device search state reports a connection. The data-bound layout receives
 * WlanViewModel. The fragment listens to that view model's property changes: it opens an overflow
 * PopupMenu when the menu state turns true, and navigates up when the connection state reports
 * connected. The view model relays the connection change from the DeviceSearchState singleton,
 * subscribing in init and unsubscribing in onCleared. The fragment's own listener lives from
 * onViewCreated to onDestroyView, and back presses end the whole task.
 */
package de.zalriza.android.fritzapptv.main

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import da.BaseViewModel
import da.FragmentNoWlanBinding
import da.ObservableStateFactory
import de.zalriza.android.fritzapptv.DeviceSearchState
import de.zalriza.android.fritzapptv.R
import oa.ObservableChangeCallback
import oa.resolveViewModel
import oa.viewModelFactory

class NoWlanFragment : Fragment(R.layout.fragment_no_wlan), PopupMenu.OnMenuItemClickListener {

    /**
     * Resolved lazily through viewModelFactory; the first read is in onViewCreated, when the
     * property callback is registered.
     */
    private val viewModel: WlanViewModel by lazy {
        viewModelFactory().resolveViewModel(this, modelClass = WlanViewModel::class.java)
    }

    /**
     * Valid only from onViewCreated on; onDestroyView clears its view model reference but not the
     * field itself.
     */
    private lateinit var binding: FragmentNoWlanBinding

    // 101: menu state of the view model, 32: connection state
    private val propertyCallback = ObservableChangeCallback { _, propId ->
        when (propId) {
            101 -> {
                // Only a change to true opens a menu; a change to false does nothing here. Every
                // true change creates and shows a new popup and replaces the stored reference.
                if (viewModel.menuOpen) {
                    val view = binding.xTbOverflow
                    popupMenu = createOverflowMenu(view)
                }
            }
            32 -> {
                updateMenuState(viewModel.isWifiConnected)
            }
        }
    }

    /**
     * The menu currently shown, or null. The dismiss listener clears it, and updateMenuState
     * closes it before leaving the screen.
     */
    private var popupMenu: PopupMenu? = null

    /**
     * Enabled from the start: while this fragment is attached, back finishes the activity and
     * removes its task.
     */
    private val backCallback = object : OnBackPressedCallback(/* enabled */ true) {
        override fun handleOnBackPressed() {
            requireActivity().finishAndRemoveTask()
        }

    }

    override fun onDestroyView() {
        // Unregisters first, so a later connection change cannot reach the old binding or navigate
        // from a view that is gone.
        viewModel.removeOnPropertyChangedCallback(propertyCallback)
        // Drops the binding's reference to the view model, which lives longer than the view.
        binding.viewModel = null
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(this, backCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.addOnPropertyChangedCallback(propertyCallback)
        binding = FragmentNoWlanBinding.bind(view).also { binding ->
            binding.lifecycleOwner = viewLifecycleOwner
            binding.viewModel = viewModel
        }
    }

    /**
     * Returns true only for the two items added in createOverflowMenu, after navigating to
     * settings or feedback; any other id returns false.
     */
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.action_config -> {
                findNavController().navigate(R.id.settings)
                true
            }
            R.id.action_feedback -> {
                findNavController().navigate(R.id.feedback)
                true
            }
            else -> false
        }
    }

    override fun onStart() {
        super.onStart()
        // Covers a connection that already exists when the screen starts, since the callback
        // reports only later changes.
        updateMenuState(viewModel.isWifiConnected)
    }

    private fun updateMenuState(isConnected: Boolean) {
        // Only the connected case acts; when not connected the screen stays as it is.
        if (isConnected) {
            // user is connected to Wlan
            popupMenu?.dismiss()
            findNavController().navigateUp()
        }
    }

    /**
     * Anchors a two-item menu to the given view, shows it at once, sends item clicks to
     * onMenuItemClick and clears popupMenu on dismiss.
     */
    private fun createOverflowMenu(anchor: View): PopupMenu {
        return PopupMenu(requireContext(), anchor).apply {
            menu.apply {
                add(Menu.NONE, R.id.action_config, Menu.NONE, R.string.action_config)
                add(Menu.NONE, R.id.action_feedback, Menu.NONE, R.string.feedback)
            }
            setOnMenuItemClickListener(this@NoWlanFragment)
            setOnDismissListener(this@NoWlanFragment::clearPopupMenu)
            show()
        }
    }

    private fun clearPopupMenu(@Suppress("UNUSED_PARAMETER") menu: PopupMenu) {
        popupMenu = null
    }

    open class WlanViewModel : BaseViewModel() {
        open var menuOpen: Boolean by ObservableStateFactory.create(this, false, true)

        /**
         * Read from the DeviceSearchState singleton on every access; nothing is stored here.
         */
        open val isWifiConnected: Boolean get() = DeviceSearchState.getInstance().isConnected

        open fun openMenu() {
            menuOpen = true
        }

        open fun openWifiSettings(context: Context) {
            // Android 10 (Q) and later open the Wi-Fi settings panel; older versions open the full
            // Wi-Fi settings screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                context.startActivity(Intent(Settings.Panel.ACTION_WIFI))
            } else {
                context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
        }

        // forwards the connection state change (property 32) to the observers of this view model
        private val connectionCallback = ObservableChangeCallback { _, propId ->
            if (propId == 32) {
                // Re-raises the same id on this view model, so the fragment's callback sees it as
                // the connection state change.
                notifyPropertyChanged(propId)
            }
        }

        /**
         * From here on the singleton holds a reference to this view model, until onCleared removes
         * the callback.
         */
        init {
            DeviceSearchState.getInstance().addOnPropertyChangedCallback(connectionCallback)
        }

        override fun onCleared() {
            DeviceSearchState.getInstance().removeOnPropertyChangedCallback(connectionCallback)
            super.onCleared()
        }

    }
}
