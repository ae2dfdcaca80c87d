/*
 * Shows a device-search screen. It goes back to the previous destination once the shared search
 * state stops waiting, and its toolbar can open a small overflow popup. The fragment subscribes to
 * its nested view model in onViewCreated and unsubscribes in onDestroyView. The view model listens
 * to the DeviceSearchState singleton and re-raises property 164 to its own listeners, so the
 * fragment only has to observe one object. Both menu entries navigate through NavHostLookup, to
 * settings or to feedback.
 */
package de.zalriza.android.fritzapptv.main

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import common.BaseViewModel
import common.ObservableStateFactory
import common.SearchDeviceBinding
import de.zalriza.android.fritzapptv.DeviceSearchState
import de.zalriza.android.fritzapptv.R
import navhost.NavHostLookup
import util.ObservableChangeCallback
import util.viewModelFactory
import util.viewModelResolver

class SearchDeviceFragment : Fragment(R.layout.fragment_search_device), PopupMenu.OnMenuItemClickListener {

    private var _binding: SearchDeviceBinding? = null
    private var overflowMenu: PopupMenu? = null

    /**
     * Only valid between onViewCreated and onDestroyView; reading it outside that window throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private val viewModel: SearchDeviceViewModel by lazy {
        viewModelFactory().viewModelResolver(
            this,
            modelClass = SearchDeviceViewModel::class.java
        )
    }

    // reacts to data binding property ids
    private val viewModelCallback: ObservableChangeCallback =
        ObservableChangeCallback { _, propertyId ->
            when (propertyId) {
                101 -> {
                    if (viewModel.menuOpen) {
                        // Kept so that a later 164 notification can dismiss the popup; the dismiss
                        // listener set below clears it again.
                        overflowMenu = createOverflowMenu(binding.xTbOverflow)
                    }
                }
                164 -> {
                    if (!viewModel.isWaiting()) {
                        overflowMenu?.dismiss()
                        // The popup is dismissed first so it does not outlive the screen that goes
                        // back.
                        navigateToMain()
                    }
                }
                else -> Unit
            }
        }

    private fun createOverflowMenu(view: View): PopupMenu {
        val popup = PopupMenu(requireContext(), view)
        val menu = popup.menu
        menu.add(Menu.NONE, R.id.action_config, Menu.NONE, R.string.action_config)
        menu.add(Menu.NONE, R.id.action_feedback, Menu.NONE, R.string.feedback)
        popup.setOnMenuItemClickListener(this)
        popup.setOnDismissListener { overflowMenu = null }
        popup.show()
        return popup
    }


    override fun onDestroyView() {
        // The callback is removed before the binding is cleared, so a late notification cannot
        // reach the null `_binding` through `binding`.
        viewModel.removeOnPropertyChangedCallback(viewModelCallback)
        binding.viewModel = null
        _binding = null
        super.onDestroyView()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_feedback -> {
                NavHostLookup.controllerOf(this).navigate(R.id.feedback)
                true
            }
            R.id.action_config -> {
                NavHostLookup.controllerOf(this).navigate(R.id.settings)
                true
            }
            else -> false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.addOnPropertyChangedCallback(viewModelCallback)
        _binding = SearchDeviceBinding.bind(view).apply {
            this.lifecycleOwner = viewLifecycleOwner
            this.viewModel = this@SearchDeviceFragment.viewModel
        }
    }

    private fun navigateToMain() {
        NavHostLookup.controllerOf(this).goBack()
    }

    open class SearchDeviceViewModel : BaseViewModel() {

        /**
         * Set to true by openMenu; the fragment opens the popup only while this reads true.
         */
        open var menuOpen: Boolean by ObservableStateFactory.create(this, false, true)

        open fun openMenu() {
            menuOpen = true
        }

        open fun isWaiting(): Boolean =
            DeviceSearchState.instance().waiting


        /**
         * Re-notifies only id 164 under this view model's own identity; every other id from the
         * singleton is dropped.
         */
        private val waitingCallback = ObservableChangeCallback { _, propertyId ->
            when (propertyId) {
                164 -> notifyPropertyChanged(propertyId)
                else -> Unit
            }
        }


        init {
            DeviceSearchState.instance().addOnPropertyChangedCallback(waitingCallback)
        }

        override fun onCleared() {
            // Unregistering keeps the long-lived singleton from holding this cleared view model
            // and calling into it.
            DeviceSearchState.instance().removeOnPropertyChangedCallback(waitingCallback)
            super.onCleared()
        }

    }
}
