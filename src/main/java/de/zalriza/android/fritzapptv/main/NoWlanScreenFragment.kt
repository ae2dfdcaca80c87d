/*
 * Shows a "no Wi-Fi" screen with a button that opens the system Wi-Fi panel, and leaves the screen
 * once the connection is back. The nested view model listens to property changes on getTvData()
 * and passes on only id 7 to its own listeners. The fragment listens to the view model from
 * onViewCreated to onDestroyView and navigates up when isConnected2 reads true. onStart runs the
 * same check, and pressing back closes the whole task instead of popping this screen.
 */
package de.zalriza.android.fritzapptv.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.databinding.Observable
import androidx.navigation.fragment.NavHostFragment
import viewmodel.ObservableViewModel
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.ScreenTrackingFragment
import de.zalriza.android.fritzapptv.getTvData
import de.zalriza.android.fritzapptv.util.PropertyChangedForwarder
import de.zalriza.android.fritzapptv.util.findNavController
import de.zalriza.android.fritzapptv.util.ViewModelHelper
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import de.zalriza.android.fritzapptv.util.TvEmptyScreenAppBar
import de.zalriza.android.fritzapptv.util.toComposeView

class NoWlanScreenFragment : ScreenTrackingFragment() {
    open class WlanViewModel : ObservableViewModel() {

        /**
         * Kept in a field so that init and onCleared pass the same instance, and the removal
         * refers to the callback that was registered.
         */
        private val propertyCallback = PropertyChangedForwarder(::onConnectionChanged)

        private fun onConnectionChanged(sender: Observable?, fieldId: Int) {
            // property id of the connection state
            if (fieldId == 7) {
                // Only this id is passed on to the view model's own listeners, so they see
                // connection changes and no other getTvData() changes.
                notifyPropertyChanged(fieldId)
            }
        }

        init {
            // The callback stays on getTvData() for the view model's whole lifetime; onCleared
            // removes it.
            getTvData().addOnPropertyChangedCallback(propertyCallback)
        }

        override fun onCleared() {
            getTvData().removeOnPropertyChangedCallback(propertyCallback)
            super.onCleared()
        }

        /**
         * Read afresh on each access and never cached, so it always gives what getTvData() reports
         * at the moment of the call.
         */
        open val isConnected2: Boolean
            get() = getTvData().isConnected

        open fun openWifiSettings(context: Context) {
            // The context comes in as a parameter, so the view model holds no Context reference of
            // its own.
            context.startActivity(Intent("android.settings.panel.action.WIFI"))
        }

    }

    /**
     * Lazy, so the view model is first fetched from onViewCreated, onStart or a click, which all
     * happen after the fragment is attached.
     */
    private val viewModel: WlanViewModel by lazy { createViewModel() }
    private fun createViewModel(): WlanViewModel =
        ViewModelHelper.getInstance().getViewModel(this, modelClass = WlanViewModel::class.java)

    private val propertyCallback = PropertyChangedForwarder(::onWlanStateChanged)

    private fun onWlanStateChanged(sender: Observable?, fieldId: Int) {
        // property id of the connection state
        if (fieldId == 7) {
            // Reads the current state from the view model rather than trusting the event alone;
            // nothing happens while it reads false.
            navigateIfConnected(viewModel.isConnected2)
        }
    }

    private fun navigateIfConnected(connected: Boolean) {
        if (connected) {
            NavHostFragment.findNavController(this).navigateUp()
        }
    }

    /**
     * Enabled from construction, so while this fragment's lifecycle is active, back always ends
     * the task instead of returning to the previous screen.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            requireActivity().finishAndRemoveTask()
        }
    }

    /**
     * This fragment is passed as lifecycle owner, so the dispatcher drops the callback when the
     * fragment is destroyed; if the context is not a ComponentActivity, no callback is added and
     * back keeps its default behaviour.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(this, backPressCallback)
    }

    override fun onStart() {
        super.onStart()
        // Catches a connection that already exists when the screen starts, since the callback only
        // reports later changes.
        navigateIfConnected(viewModel.isConnected2)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        return toComposeView {
            ScreenScaffold(
                topBar = {
                    TvEmptyScreenAppBar(
                        navController = findNavController(),
                    )
                },
            ) { paddings ->
                ScaffoldContent(paddings, onOpenSettings = { viewModel.openWifiSettings(requireContext()) })
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the removal in onDestroyView, so the view model, which outlives the view,
        // keeps no callback into a destroyed view.
        viewModel.addOnPropertyChangedCallback(propertyCallback)
    }

    override fun onDestroyView() {
        viewModel.removeOnPropertyChangedCallback(propertyCallback)
        super.onDestroyView()
    }

    /**
     * The scaffold padding goes on first, then size, background and scrolling; the defaults let it
     * be called with no arguments.
     */
    @Composable
    fun ScaffoldContent(
        paddings: PaddingValues = PaddingValues(0.dp),
        onOpenSettings: () -> Unit = {},
    ) {
        NoWlanContent(
            modifier = Modifier
                .padding(paddings)
                .fillMaxSize()
                .background(colorResource(R.color.emptyscreen_background))
                .verticalScroll(rememberScrollState()),
            onClick = onOpenSettings,
        )
    }

}
