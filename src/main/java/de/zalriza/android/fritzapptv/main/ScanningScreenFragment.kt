/*
 * Runs a channel-scan screen: the fragment draws Compose UI from snapshot state held by
 * ScanViewModel, and the view model polls the box for search progress on an IO coroutine.
 * Progress, the searching flag, the confirm dialog, the login screen and the navigation target are
 * all observable state; the fragment reads them during composition and collects navigationTarget
 * to pop back or navigate. A poll that reports the search inactive at 100% registers a device
 * listener and restarts discovery; a later device-list change loads channels and moves to the
 * completion screen. Cancelling goes through a confirm dialog and a credentials check that may
 * show the login screen before the search is stopped.
 */
package de.zalriza.android.fritzapptv.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController

import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.ScreenTrackingFragment
import de.zalriza.android.fritzapptv.tvData
import de.zalriza.android.fritzapptv.util.EfaHelper
import de.zalriza.android.fritzapptv.util.PropertyChangedForwarder
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import de.zalriza.android.fritzapptv.util.ViewModelHelper
import de.zalriza.android.fritzapptv.util.dispatchers
import de.zalriza.android.fritzapptv.util.io
import de.zalriza.android.fritzapptv.util.toComposeView
import de.zalriza.efa.api.models.media.StationSearchState

import s4.theme.S4AvmTheme

import client.BoxCredentials
import client.BoxClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ScanningScreenFragment : ScreenTrackingFragment() {

    private val trackingScreenName = "Sendersuchlauf"
    override val screenName = trackingScreenName
    /**
     * Resolved through ViewModelHelper on first access; composition, the back callback, onStart
     * and the login factory all go through this one property.
     */
    private val viewModel: ScanViewModel by lazy {
        ViewModelHelper.getInstance().getViewModel(this, modelClass = ScanViewModel::class.java)
    }

    /**
     * The factory routes login outcomes back into the scan model: cancelling only hides the login
     * screen, while success stores the credentials and then stops the search, which sets
     * navigationTarget to -1 so the screen closes.
     */
    private val loginViewModel: LoginViewModel by lazy {
        ViewModelHelper.getInstance().getViewModel(
            this,
            LoginViewModel.LoginViewModelFactory(
                { viewModel.onLoginCancelled() },
                { credentials ->
                    viewModel.onLoginSuccess(credentials)
                    // Runs after onLoginSuccess has stored the new credentials, and
                    // cancelStationSeach builds its client from tvData().dvbcCredentials, so the
                    // stop request uses the credentials just entered.
                    viewModel.cancelStationSeachAsync()
                }
            ),
            LoginViewModel::class.java
        )
    }

    /**
     * Enabled from construction, so system back never leaves this screen directly; it only opens
     * the confirm dialog.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.onCancelClick()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? OnBackPressedDispatcherOwner)?.let {
            // Registered with the fragment as lifecycle owner, so the dispatcher drops the
            // callback with the fragment's lifecycle; if the context is not a dispatcher owner,
            // back is not intercepted at all.
            it.onBackPressedDispatcher.addCallback(this, backCallback)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = toComposeView {
        // snapshotFlow emits the current navigationTarget and every later change; navigateTo
        // resets non-zero targets to 0, and that 0 emission does nothing.
        LaunchedEffect(viewModel) {
            snapshotFlow { viewModel.navigationTarget }.collect { navigateTo(it) }
        }
        when {
            // While showLogin is true the login screen replaces the whole scan UI;
            // onLoginCancelled and onLoginSuccess both clear it.
            viewModel.showLogin -> LoginScreen(loginViewModel, findNavController())
            else -> {
                ScreenScaffold { paddingValues ->
                    ScaffoldContent(
                        paddingValues,
                        viewModel.progress,
                        viewModel.isSearching,
                    ) { viewModel.onCancelClick() }
                }
                // Drawn over the scaffold; confirming runs onCancelConfirm, dismissing only hides
                // the dialog again.
                if (viewModel.showConfirmDialog) {
                    ConfirmDialog({ viewModel.onCancelConfirm() }, { viewModel.onCancelDismiss() })
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Picks up a target that was already set when the fragment starts, before or without the
        // composition collector; a value of 0 does nothing.
        navigateTo(viewModel.navigationTarget)
    }

    /**
     * -1 navigates back, 0 stays on this screen, any other value is a navigation target id.
     */
    private fun navigateTo(id: Int) {
        // Reset before navigating so the same target is not replayed by onStart or a new
        // collector; for id = -1 the field becomes 0 and then the back stack is popped.
        if (id != 0) viewModel.navigationTarget = 0
        when (id) {
            -1 -> findNavController().popBackStack()
            0 -> Unit
            else -> findNavController().navigate(id)
        }
    }

    @Composable
    fun ConfirmDialog(onConfirm: () -> Unit = {}, onDismiss: () -> Unit = {}) {
        // The button labelled label_cancel calls onConfirm, which stops the search; the one
        // labelled label_next calls onDismiss, as does tapping outside the dialog.
        AlertDialog(
            onDismissRequest = onDismiss,
            buttons = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(dimensionResource(R.dimen.s4_spacing_xl))
                ) {
                    TextButton(
                        onClick = onConfirm,
                        modifier = Modifier.align(Alignment.End)
                    ) {
                        Text(text = stringResource(R.string.label_cancel))
                    }
                    TextButton(
                        onClick = onDismiss,
                        modifier = Modifier.align(Alignment.End)
                    ) {
                        Text(text = stringResource(R.string.label_next))
                    }
                }
            },
            modifier = Modifier
                .width(dimensionResource(R.dimen.emptyscreen_dialog_width)),
            title = {
                Text(
                    text = stringResource(R.string.label_configure_later),
                    style = MaterialTheme.typography.h5,
                )
            },
            text = {
                Text(
                    text = stringResource(R.string.message_do_it_later),
                    style = MaterialTheme.typography.body2,
                )
            }
        )
    }


    @Composable
    fun ScaffoldContent(
        paddingValues: PaddingValues = PaddingValues(0.dp),
        progressState: Int = 0,
        isSearching: Boolean = false,
        onRetry: () -> Unit = {},
    ) {

        // isSearching selects the interrupted texts; the view model sets it only when a progress
        // poll returns null.
        val titleRes: Int
        val descRes: Int
        if (isSearching) {
            titleRes = R.string.title_channel_searching_interrupted
            descRes = R.string.message_channel_searching_interrupted
        }
        else {
            titleRes = R.string.title_channel_searching
            descRes = R.string.message_channel_searching
        }

        Box(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .background(colorResource(R.color.emptyscreen_background))
                .verticalScroll(rememberScrollState())
        ) {
            // The fragment passes onCancelClick as onRetry, so this button opens the confirm
            // dialog rather than retrying anything.
            TextButton(
                onClick = onRetry,
                modifier = Modifier
                    .padding(
                        top = dimensionResource(R.dimen.s4_spacing_xl),
                        start = dimensionResource(R.dimen.s4_spacing_xl)
                    )
                    .heightIn(min = dimensionResource(R.dimen.s4_button_min_height))
            ) {
                Text(text = stringResource(R.string.label_cancel))
            }

            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(
                        horizontal = dimensionResource(R.dimen.s4_spacing_xl),
                        vertical = dimensionResource(R.dimen.s4_spacing_m)
                    )
                    .widthIn(max = dimensionResource(R.dimen.emptyscreen_column_max_width))
            ) {
                CircularProgress(progressState, isSearching)

                Spacer(Modifier.height(dimensionResource(R.dimen.s4_spacing_4_xl)))

                Text(
                    text = stringResource(titleRes),
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(R.color.s4_charcoal_gray_100),
                    textAlign = TextAlign.Center,
                    style = S4AvmTheme.typography.title
                )

                Spacer(Modifier.height(dimensionResource(R.dimen.s4_spacing_m)))

                Text(
                    text = stringResource(descRes),
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(R.color.s4_charcoal_gray_73),
                    textAlign = TextAlign.Center,
                    style = S4AvmTheme.typography.body
                )
            }
        }
    }

    /**
     * Two indicators share one box: a full ring as the track and the actual progress drawn on top,
     * with the label centred over both.
     */
    @Composable
    fun ColumnScope.CircularProgress(progressState: Int, isSearching: Boolean) =
        Box(
            modifier = Modifier
                .size(dimensionResource(R.dimen.scan_progress_size))
                .align(Alignment.CenterHorizontally)
        ) {
            val strokeWidth = dimensionResource(R.dimen.scan_progress_stroke_width)
            // Full circle as the background track
            CircularProgressIndicator(
                progress = 1f,
                modifier = Modifier.fillMaxSize(),
                color = colorResource(R.color.s4_blue_20),
                strokeWidth = strokeWidth,
            )
            // progressState is a percentage, so 45 becomes 0.45 and fills just under half of the
            // ring.
            CircularProgressIndicator(
                progress = progressState.toFloat() / 100f,
                modifier = Modifier.fillMaxSize(),
                color = colorResource(R.color.s4_blue_100),
                strokeWidth = strokeWidth,
            )
            // When the last poll got no response a dash is shown, because progress still holds the
            // last value that was received.
            Text(
                text = if(isSearching) {
                    "-"
                } else {
                    "$progressState%"
                },
                modifier = Modifier.align(Alignment.Center),
                color = colorResource(R.color.s4_charcoal_gray_100),
                style = S4AvmTheme.typography.headline
            )
        }

    /**
     * Polling starts in init, so creating the model starts network work at once; members are open
     * so subclasses can replace them.
     */
    open class ScanViewModel : ViewModel() {

        /**
         * Internal properties.
         */
        open var searchAttempts = 0
        /**
         * Set once a poll reports INACTIVE; it ends the polling loop started in init and is never
         * reset.
         */
        private var searchEnded = false


        /**
         * Liveproperties.
         */
        open var progress by mutableStateOf(0)
        /**
         * True only after a poll returned null; the next non-null poll sets it back to false.
         */
        open var isSearching by mutableStateOf(false)
        open var showConfirmDialog by mutableStateOf(false)
        /**
         * 0 means no navigation, -1 means go back, any other value is a destination id handled by
         * the fragment's navigateTo.
         */
        open var navigationTarget by mutableStateOf(0)
        open var showLogin by mutableStateOf(false)

        /**
         * Built once from the credentials stored at construction and used for every poll, whereas
         * the cancel paths build a fresh client so updated credentials take effect.
         */
        open val client: BoxClient = tvData().createDvbcClient(tvData().dvbcCredentials)

        /**
         * Callback interface for upnp device list updating.
         * Evaluates if new channels can ber retrieved after the DVBC UPNP device was found.
         */
        private val deviceListener = PropertyChangedForwarder { _, propertyId ->
            // 14 is the property id signalling a changed device list
            if (propertyId == 14) {
                // Logs the whole discovered device list on every device-list change, one device
                // per line.
                JLog.d(
                    ScanViewModel::class.java,
                    tvData().dvbcDevice.devices.joinToString("\n", "devices =\n")
                )
                // True only if a discovered device carries exactly this URN string.
                val satDeviceFound = tvData().dvbcDevice.devices.any {
                    it.urn == "urn:ses-com:device:ZalveToServer:1"
                }
                // searchAttempts starts at 0, so discovery is restarted at most three times (0→1,
                // 1→2, 2→3); on the next change without the device, 3 < 3 fails and the else
                // branch runs.
                if (!satDeviceFound && searchAttempts < 3) {
                    searchAttempts += 1
                    viewModelScope.launch(dispatchers.io) {
                        // Waits briefly before restarting discovery, off the main thread.
                        delay(400)
                        tvData().restartSearch()
                    }
                } else {
                    // Reached when the device was found or the retries ran out, so channels are
                    // loaded in both cases before moving to the completion screen.
                    tvData().loadChannels()
                    navigationTarget = R.id.scanCompleteScreen
                }
            }
        }

        init {
            // Starts a search only if the device reports INACTIVE. An already running search is
            // just observed, and a null response starts nothing. Polling then repeats every 2 s
            // until the search turns inactive or viewModelScope is cancelled in onCleared.
            viewModelScope.launch(dispatchers.io) {
                val progressResponse = EfaHelper.getSearchProgress(client)
                val searchState = progressResponse?.getStationSearchState()
                if (searchState == StationSearchState.INACTIVE) {
                    EfaHelper.startStationSearch(client)
                }
                // The first poll runs immediately so the UI does not wait 2 s for its first value.
                updateProgress()
                while (!searchEnded) {
                    delay(2000)
                    updateProgress()
                }
            }
        }

        open fun onCancelDismiss() {
            showConfirmDialog = false
        }

        open fun onCancelClick() {
            showConfirmDialog = true
        }

        open fun onCancelConfirm() {
            viewModelScope.launch(dispatchers.io) {
                try {
                    // The dialog is hidden before any network call, so it closes even if the calls
                    // below fail.
                    showConfirmDialog = false
                    val dvbClient = tvData().createDvbcClient(tvData().dvbcCredentials)
                    // A non-null result is treated as needing a login: the login screen is shown
                    // and the search keeps running, and a later login success stops it through
                    // cancelStationSeachAsync.
                    val testResponse = tvData().checkCredentials(dvbClient)
                    if (testResponse != null) {
                        showLogin = true
                        return@launch
                    }
                    EfaHelper.stopStationSearch(dvbClient)
                    tvData().channelScanActive = false
                    navigationTarget = -1
                } catch (e: Exception) {
                    // Any failure is only logged; navigationTarget is unchanged, so the user stays
                    // on the scan screen with the dialog closed.
                    JLog.e(CoroutineScope::class.java, "onActivateClick()", e)
                }
            }
        }

        open fun onLoginCancelled() {
            showLogin = false
        }

        open fun onLoginSuccess(credentials: BoxCredentials) {
            tvData().dvbcCredentials = credentials
            showLogin = false
        }

        /**
         * Runs on viewModelScope, so the stop request is dropped if the model is cleared first.
         */
        open fun cancelStationSeachAsync() {
            viewModelScope.launch(dispatchers.io) {
                cancelStationSeach()
            }
        }

        /**
         * The same stop sequence as onCancelConfirm but without the credentials check, so it does
         * not lead back to the login screen.
         */
        open suspend fun cancelStationSeach() {
            val dvbClient = tvData().createDvbcClient(tvData().dvbcCredentials)
            EfaHelper.stopStationSearch(dvbClient)
            tvData().channelScanActive = false
            navigationTarget = -1
        }

        /**
         * A null response only sets isSearching and keeps the old progress. An INACTIVE state ends
         * polling: at 100 it starts device discovery, and at any other value it navigates back,
         * e.g. INACTIVE at 60 pops the screen.
         */
        private suspend fun updateProgress() {
            val progressResponse = EfaHelper.getSearchProgress(client)
            when {
                progressResponse == null -> {
                    isSearching = true
                }
                else -> {
                    progress = progressResponse.getProgress()
                    if (progressResponse.getStationSearchState() == StationSearchState.INACTIVE) {
                        searchEnded = true
                        tvData().channelScanActive = false
                        if (progressResponse.getProgress() == 100) {
                            // The listener is added before restartSearch so that the device-list
                            // change caused by the restart reaches it.
                            tvData().dvbcDevice.addOnPropertyChangedCallback(deviceListener)
                            tvData().restartSearch()
                        } else {
                            navigationTarget = -1
                        }
                    }
                    isSearching = false
                }
            }
        }

        override fun onCleared() {
            // Detaches the listener so device changes no longer reach this model after it is
            // cleared; super.onCleared runs afterwards.
            tvData().dvbcDevice.removeOnPropertyChangedCallback(deviceListener)
            super.onCleared()
        }

    }

}
