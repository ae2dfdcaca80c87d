/*
 * Shows the screen for when no devices were found. When openMenu sets menuOpen on
 * NoDevicesViewModel, the property callback opens a popup anchored to the toolbar overflow button,
 * and its items navigate to settings or feedback. Back ends the whole task.
 */
package de.zalriza.android.fritzapptv.main

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import common.BaseViewModel
import common.NoDevicesBinding
import common.stateFactory
import de.zalriza.android.fritzapptv.DeviceSearchState
import de.zalriza.android.fritzapptv.R
import util.ObservableChangeCallback
import util.resolveViewModel
import util.viewModelFactory

class NoDevicesFragment : Fragment(R.layout.fragment_no_devices), PopupMenu.OnMenuItemClickListener {
    open class NoDevicesViewModel : BaseViewModel() {
        open var menuOpen: Boolean by stateFactory(false, true)

        open fun openMenu() {
            menuOpen = true
        }

        /**
         * The refresh runs even when the context is not a MainActivity; in that case no navigation
         * follows.
         */
        open fun refreshAndGoToMain(context: Context) {
            DeviceSearchState.get().refreshData()
            (context as? MainActivity)?.goToCurrentDestination()
        }
    }

    private val viewModelLazy = lazy {
        viewModelFactory().resolveViewModel(this, clazz = NoDevicesViewModel::class.java)
    }
    private lateinit var binding: NoDevicesBinding

    /**
     * Opens the popup only when the menu state changes while menuOpen is true. Other property
     * changes are ignored here.
     */
    private val menuPropertyCallback = ObservableChangeCallback { _, propertyId ->
        // 101 is the data binding id of the menu state
        if (propertyId == 101 && viewModel.menuOpen) {
            showOverflowMenu(binding.xTbOverflow)
        }
    }

    private val viewModel: NoDevicesViewModel get() = viewModelLazy.value

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // finishAndRemoveTask also removes the task from the recent-apps list, which a plain
            // finish does not.
            requireActivity().finishAndRemoveTask()
        }
    }

    /**
     * Using the fragment as lifecycle owner keeps the callback active only while the fragment is
     * started, and removes it when the fragment is destroyed.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        (context as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(this, backCallback)
    }

    override fun onDestroyView() {
        // Removed before clearing the binding, so a later menuOpen change on the longer-lived view
        // model cannot open a popup for a destroyed view.
        viewModel.removeOnPropertyChangedCallback(menuPropertyCallback)
        binding.viewModel = null
        super.onDestroyView()
    }

    private fun showOverflowMenu(menuButton: View) {
        // Builds a new popup with both items on every call.
        PopupMenu(requireContext(), menuButton).apply {
            menu.apply {
                add(Menu.NONE, R.id.action_config, Menu.NONE, R.string.action_config)
                add(Menu.NONE, R.id.action_feedback, Menu.NONE, R.string.feedback)
            }
            setOnMenuItemClickListener(this@NoDevicesFragment)
            show()
        }
    }


    /**
     * Returns true only for the two known ids, leaving any other item to other handlers.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_config -> {
                findNavController().navigate(R.id.settings)
                return true
            }
            R.id.action_feedback -> {
                findNavController().navigate(R.id.feedback)
                return true
            }
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.addOnPropertyChangedCallback(menuPropertyCallback)

        binding = NoDevicesBinding.bind(view).apply {
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@NoDevicesFragment.viewModel
        }
    }
}
