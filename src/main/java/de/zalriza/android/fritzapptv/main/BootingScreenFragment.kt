/*
 * Shows a waiting screen while the box restarts and moves on once the connection and station
 * search settle. The view model listens to tvData. When the connection turns to LAN, it either
 * reports an active station search or attaches a device-list listener and restarts the search. The
 * view model reports its outcome only through screenId, a Compose state. The fragment reads
 * screenId in onStart and through a snapshotFlow collector, then navigates or pops and resets the
 * value to 0, so each value is acted on once.
 */
package de.zalriza.android.fritzapptv.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.ScreenTrackingFragment
import de.zalriza.android.fritzapptv.model.NetworkState
import de.zalriza.android.fritzapptv.tvData
import de.zalriza.android.fritzapptv.util.EfaHelper
import de.zalriza.android.fritzapptv.util.HeaderImage
import de.zalriza.android.fritzapptv.util.PropertyChangedForwarder
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import de.zalriza.android.fritzapptv.util.TvColumn
import de.zalriza.android.fritzapptv.util.TvEmptyScreenAppBar
import de.zalriza.android.fritzapptv.util.ViewModelHelper
import de.zalriza.android.fritzapptv.util.dispatchers
import de.zalriza.android.fritzapptv.util.findNavController
import de.zalriza.android.fritzapptv.util.getDeviceIconResId
import de.zalriza.android.fritzapptv.util.io
import de.zalriza.android.fritzapptv.util.toComposeView
import de.zalriza.efa.api.models.media.StationSearchState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BootingScreenFragment : ScreenTrackingFragment() {

    override val screenName: String
        get() = "Box_Neustart"

    /**
     * Created lazily, so the view model is first fetched in onCreateView or onStart, once the
     * fragment is attached.
     */
    private val viewModel by lazy { ViewModelHelper.getInstance().getViewModel(this, modelClass = ViewModel::class.java) }

    @Composable
    fun ScaffoldContent(
        paddings: PaddingValues = PaddingValues(0.dp),
        @DrawableRes imageRes: Int = R.drawable.ic_f_box_7590_l_artb,

        ) {
        // Box stacks its children in order, so the header, the stations illustration and the
        // device icon overlap, with both images centred at the top and offset by dimension
        // resources.
        Box(
            modifier = Modifier
                .padding(paddings)
                .fillMaxSize()
                .background(
                    color = colorResource(id = R.color.emptyscreen_background)
                )
                .verticalScroll(rememberScrollState())
        ) {
            HeaderImage()
            Image(
                bitmap = ImageBitmap.imageResource(id = R.drawable.tv_empty_state_header_illu_empty_state_tv_stations_gray),
                contentDescription = null,
                modifier = Modifier
                    .align(alignment = Alignment.TopCenter)
                    .padding(top = dimensionResource(id = R.dimen.tv_stations_image_top))
                    .size(
                        width = dimensionResource(id = R.dimen.tv_stations_image_width),
                        height = dimensionResource(id = R.dimen.tv_stations_image_height),
                    )
            )
            // device image
            Image(
                imageVector = ImageVector.vectorResource(id = imageRes),
                contentDescription = null,
                modifier = Modifier
                    .align(alignment = Alignment.TopCenter)
                    .padding(top = dimensionResource(id = R.dimen.fritzbox_image_top))
                    .size(160.dp)
            )
            // Drawn last, so the title with its indicator and the message sit above both images.
            TvColumn(content = BootingScreenComposables.bootingContentLambda)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return toComposeView {
            // follow the screen id of the view model
            LaunchedEffect(viewModel) {
                // snapshotFlow emits the current screenId first and then each change, so a value
                // already set when the effect starts is still handled. The reset to 0 in navigate
                // emits again but is ignored.
                snapshotFlow { viewModel.screenId }
                    .collect { navigate(it) }
            }
            ScreenScaffold(
                topBar = {
                    TvEmptyScreenAppBar(findNavController())
                }
            ) { paddings ->
                ScaffoldContent(paddings, getDeviceIconResId(viewModel.tvName))
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // Applies a value that is still pending when the fragment starts. navigate clears it
        // first, so a later emission of the same step finds 0 and does nothing.
        viewModel.screenId
            .also { navigate(it) }
    }

//-------------------------------------------------------------------------------------------------

    private fun navigate(screenId: Int) {
        // NO_ID closes this screen, 0 is the initial or already applied value and does nothing, and
        // any other value is a navigation destination id.
        when (screenId) {
            View.NO_ID -> {
                // Cleared before popping so the collector and onStart see 0 afterwards and do not
                // pop a second time.
                viewModel.screenId = 0
                findNavController().popBackStack()
            }
            0          -> {
                // init
            }
            else       -> {
                viewModel.screenId = 0
                findNavController().navigate(screenId)
            }
        }
    }

    open class ViewModel : androidx.lifecycle.ViewModel() {

        /**
         * Built once per view model from the stored credentials. init enables its options on the
         * IO dispatcher, and the LAN branch queries its search progress.
         */
        open val dvbcClient = tvData.createDvbcClient(tvData.dvbcCredentials)

        /**
         * Counts search restarts caused by a missing device. The attempts property reads and
         * writes this field.
         */
        private var currentAttempt: Int = 0

        /**
         * Backed by Compose state so that writes made in the view model reach the fragment's
         * snapshotFlow, not only onStart.
         */
        private val screenIdState = mutableStateOf(0)
        open var screenId: Int
            get() = screenIdState.value
            set(value) {
                screenIdState.value = value
            }

        open var attempts: Int
            get() = currentAttempt
            set(value) {
                currentAttempt = value
            }

        /**
         * Both forwarders are kept in fields so onCleared can remove the same instances that were
         * added.
         */
        private val connectedCallback = PropertyChangedForwarder { _, propertyId -> onConnectedPropertyChanged(propertyId) }
        private val dvbcDeviceCallback = PropertyChangedForwarder { _, propertyId -> onDvbcDevicesChanged(propertyId) }

        init {
            // Only the connection listener is added here. The device-list listener is added later,
            // once the connection is LAN and no search is active.
            tvData.addOnPropertyChangedCallback(connectedCallback)

            viewModelScope.launch(dispatchers.io) {
                dvbcClient.options().setEnabled(true)
            }
        }

        open val tvName: String
            get() = tvData.tvName

        override fun onCleared() {
            tvData.removeOnPropertyChangedCallback(connectedCallback)
            tvData.dvbcDevice.removeOnPropertyChangedCallback(dvbcDeviceCallback)
            super.onCleared()
        }

        private fun onDvbcDevicesChanged(propertyId: Int) {
            // property id 14: device list of the DVB-C device
            if (propertyId == 14) {
                JLog.d(
                    ViewModel::class.java,
                    tvData.dvbcDevice.devices.joinToString(separator = "\n", prefix = "devices =\n")
                )
                val zalveToServer = tvData.dvbcDevice.devices
                    .firstOrNull { it.urn == "urn:ses-com:device:ZalveToServer:1" }
                // retry the search a few times while no SAT>IP server is found
                if (zalveToServer == null && attempts < 3) {
                    // Starting at 0, three device-list updates without the device raise attempts
                    // to 1, 2 and 3, each restarting the search after 400 ms. The fourth such
                    // update, or any update that contains the device, sets NO_ID and closes the
                    // screen.
                    attempts = attempts + 1
                    viewModelScope.launch(dispatchers.io) {
                        delay(400L)
                        tvData.restartSearch()
                    }
                } else {
                    screenId = View.NO_ID
                }
            }
        }

        private fun onConnectedPropertyChanged(propertyId: Int) {
            // property id 7: connection state
            if (propertyId == 7) {
                // The current state is read from tvData because the callback only carries the
                // property id.
                onConnectedChange(tvData.connected)
            }
        }

        private fun onConnectedChange(connected: NetworkState) {
            when (connected) {
                NetworkState.Lan -> {
                    // restart search
                    viewModelScope.launch(dispatchers.io) {
                        val searchProgress = EfaHelper.getSearchProgress(dvbcClient)
                        // A null progress counts as not active and falls through to restarting the
                        // search.
                        if (searchProgress?.getStationSearchState() == StationSearchState.ACTIVE) {
                            // An already active search skips the restart and sends the fragment to
                            // the scanning destination.
                            screenId = R.id.scanning
                        } else {
                            // The device listener is attached before the restart so it can see the
                            // device list that the new search produces.
                            tvData.dvbcDevice.addOnPropertyChangedCallback(this@ViewModel.dvbcDeviceCallback)
                            tvData.restartSearch()
                        }
                    }
                }
                else             -> {
                    // nothing
                }
            }
        }
    }
}
