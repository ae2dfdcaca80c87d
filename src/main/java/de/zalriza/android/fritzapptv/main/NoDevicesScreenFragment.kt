/*
 * Shows a screen for when no device has been found, and leaves it as soon as the shared tvData
 * state makes it no longer needed. The nested view model passes on only the connected,
 * dvbcTvDevice and waiting changes from tvData. The fragment's callback turns each of these into
 * navigateUp when the connection drops or when a device or the waiting state appears. onStart runs
 * the same checks once, because the callback reports only later changes and not the state already
 * present when the screen opens. The search button calls retrySearch, and back press closes the
 * whole task instead of going back.
 */
package de.zalriza.android.fritzapptv.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import de.zalriza.android.fritzapptv.BR
import de.zalriza.android.fritzapptv.ScreenTrackingFragment
import de.zalriza.android.fritzapptv.model.TvUpnpDevice
import de.zalriza.android.fritzapptv.tvData
import de.zalriza.android.fritzapptv.util.HeaderImage
import de.zalriza.android.fritzapptv.util.PropertyChangedForwarder
import de.zalriza.android.fritzapptv.util.TvColumn
import de.zalriza.android.fritzapptv.util.TvEmptyScreenAppBar
import de.zalriza.android.fritzapptv.util.ViewModelHelper
import de.zalriza.android.fritzapptv.util.findNavController
import de.zalriza.android.fritzapptv.util.toComposeView
import de.zalriza.android.fritzapptv.R
import s4.theme.S4AvmTheme
import viewmodel.ObservableViewModel

class NoDevicesScreenFragment : ScreenTrackingFragment() {
    /**
     * Scaffold passes the padding taken by the app bar into ScaffoldContent, which applies it
     * first so the content starts below the bar. The retry lambda calls requireContext only at
     * click time, so the view model receives the context the fragment has then.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return toComposeView {
            Scaffold(
                topBar = { TvEmptyScreenAppBar(findNavController()) },
                content = { paddings -> ScaffoldContent(paddings, { viewModel.retrySearch(requireContext()) }) }
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // finish the activity on back press
        if (context is OnBackPressedDispatcherOwner) {
            // Passing the fragment as lifecycle owner makes the dispatcher enable the callback
            // only while the fragment is started and drop it when the fragment is destroyed, so no
            // manual removal is needed.
            context.onBackPressedDispatcher.addCallback(this, backPressCallback)
        }
    }

    override fun onStart() {
        super.onStart()
        // The early return stops onConnectionChanged from calling navigateUp a second time. For
        // example, with a device found and the connection lost, only this branch runs, so the
        // screen navigates up once.
        if (viewModel.getDvbcTvDevice() != null || viewModel.isWaiting()) {
            findNavController().navigateUp()
            return
        }
        onConnectionChanged(viewModel.isConnected())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback is added here and removed in onDestroyView, so its navigation calls run
        // only while a view exists.
        viewModel.addOnPropertyChangedCallback(propertyCallback)
    }

    override fun onDestroyView() {
        viewModel.removeOnPropertyChangedCallback(propertyCallback)
        super.onDestroyView()
    }

    /**
     * Only a lost connection leads away. When connected is true, the screen stays and waits for a
     * device, the waiting state or a new search.
     */
    private fun onConnectionChanged(connected: Boolean) {
        if (!connected) {
            findNavController().navigateUp()
        }
    }

    /**
     * With its default arguments, this draws with zero padding and a button that does nothing.
     */
    @Composable
    fun ScaffoldContent(contentPadding: PaddingValues = PaddingValues(0.dp), onRefreshClick: () -> Unit = {}) {
        // Box stacks its children in call order, so the header image, the device graphic and the
        // text column overlap rather than following one another. The scroll modifier lets them
        // scroll when the screen is too short.
        Box(
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize()
                .background(colorResource(R.color.emptyscreen_background))
                .verticalScroll(rememberScrollState())
        ) {
            HeaderImage()
            // A null contentDescription keeps this decorative graphic out of accessibility output.
            // Its fixed top offset places it within the header area, independent of the column
            // below.
            Image(
                imageVector = ImageVector.vectorResource(R.drawable.ic_fbgroup),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(
                        start = dimensionResource(R.dimen.s4_spacing_xl),
                        top = 87.dp,
                        end = dimensionResource(R.dimen.s4_spacing_xl)
                    )
            )
            TvColumn {
                Text(
                    stringResource(R.string.header_no_devices),
                    color = colorResource(R.color.s4_charcoal_gray_100),
                    style = S4AvmTheme.typography.headline
                )
                Spacer(Modifier.height(dimensionResource(R.dimen.s4_spacing_m)))
                Text(
                    stringResource(R.string.message_no_devices_1),
                    color = colorResource(R.color.s4_charcoal_gray_100),
                    style = S4AvmTheme.typography.body
                )
                Spacer(Modifier.height(dimensionResource(R.dimen.s4_spacing_m)))
                Text(
                    stringResource(R.string.message_no_devices_2),
                    color = colorResource(R.color.s4_charcoal_gray_100),
                    style = S4AvmTheme.typography.body
                )
                Spacer(Modifier.height(dimensionResource(R.dimen.s4_spacing_3_xl)))
                // The button fills the column width and only calls onRefreshClick. It does not
                // navigate; leaving the screen happens only through the property callback.
                FdsButton(
                    stringResource(R.string.button_search),
                    onClick = onRefreshClick,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }

    /**
     * back-event handler that finishes the activity
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // finishAndRemoveTask ends the activity and also removes its task from the
            // recent-tasks list, so back press does not return to an earlier screen.
            requireActivity().finishAndRemoveTask()
        }
    }

    /**
     * The view model is resolved on first use rather than at construction. Here the first use is
     * onViewCreated at the earliest.
     */
    private val viewModel: NoDevicesScreenViewModel by lazy {
        ViewModelHelper.getInstance().getViewModel(
            this,
            modelClass = NoDevicesScreenViewModel::class.java
        )
    }

    /**
     * Every getter reads tvData at the moment of the call and caches nothing. After a forwarded
     * change, the fragment therefore sees the current value.
     */
    open class NoDevicesScreenViewModel : ObservableViewModel() {

        /**
         * callback of channel state relevant to this view
         */
        private val propertyCallback = PropertyChangedForwarder({ _, propertyId ->
            when (propertyId) {
                // Only these three ids are passed on to notifyPropertyChanged. The fragment's
                // callback handles the same ids (connected with isConnected, dvbcTvDevice with
                // getDvbcTvDevice, waiting with isWaiting), so both lists must change together.
                BR.connected,
                BR.dvbcTvDevice,
                BR.waiting -> notifyPropertyChanged(propertyId)
                else -> {}
            }
        })

        init {
            // tvData is a shared instance that outlives this view model. The registration is
            // undone in onCleared so the instance does not keep the view model alive.
            tvData.addOnPropertyChangedCallback(propertyCallback)
        }

        override fun onCleared() {
            tvData.removeOnPropertyChangedCallback(propertyCallback)
            super.onCleared()
        }

        open fun getDvbcTvDevice(): TvUpnpDevice? {
            return tvData.dvbcTvDevice
        }

        open fun isWaiting(): Boolean {
            return tvData.waiting
        }

        open fun isConnected(): Boolean {
            return tvData.isConnected
        }

        /**
         * The order is: restart the search on tvData, update its loading state, then notify the
         * activity. If the context is not a MainActivity, only the two tvData calls happen.
         */
        open fun retrySearch(context: Context) {
            tvData.restartSearch()
            tvData.updateDeviceLoading()
            if (context is MainActivity) {
                context.onDeviceSearchRestarted()
            }
        }
    }

    /** reacts to property changes in the ViewModel */
    private val propertyCallback: PropertyChangedForwarder = PropertyChangedForwarder({ _, propertyId ->
        when (propertyId) {
            // The value is read again from the view model instead of being taken from the event,
            // so the decision always uses the current connection state.
            BR.connected -> onConnectionChanged(viewModel.isConnected())
            BR.dvbcTvDevice -> {
                // The device and waiting lead away only when set; clearing them does nothing
                // here.
                if (viewModel.getDvbcTvDevice() != null) {
                    findNavController().navigateUp()
                }
            }
            BR.waiting -> {
                if (viewModel.isWaiting()) {
                    findNavController().navigateUp()
                }
            }

            else -> { /* nothing */ }
        }
    })
}
