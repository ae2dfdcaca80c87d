/*
 * Shows the app's settings screen as a Compose view inside a fragment, with its state held in a
 * nested ViewModel. The view model copies receiver data from getTvData() and flags from
 * getPreferences() into Compose state. It then keeps the receiver fields current through a
 * property-change callback and writes five toggles back to the preferences through snapshotFlow
 * collectors. The composables read that state on every recomposition and send clicks to small
 * fragment helpers, which flip a view-model flag, start a search or connection, navigate, or
 * launch an intent. Dialogs are picked from those flags in a fixed priority, so at most one is
 * visible, and onStart refreshes the picture-in-picture flags each time the screen starts.
 */
package de.zalriza.android.fritzapptv.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.databinding.Observable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController


import caltatra.FritzBoxSettings
import caltatra.FritzBoxViewModel
import connection.ConnectionStatus

import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.ScreenTrackingFragment
import de.zalriza.android.fritzapptv.getInstance
import de.zalriza.android.fritzapptv.getPreferences
import de.zalriza.android.fritzapptv.getTvData
import de.zalriza.android.fritzapptv.model.DeviceFinder
import de.zalriza.android.fritzapptv.model.TvDeviceModel
import de.zalriza.android.fritzapptv.model.TvUpnpDevice
import de.zalriza.android.fritzapptv.settingsnav3.Event
import de.zalriza.android.fritzapptv.settingsnav3.events
import de.zalriza.android.fritzapptv.util.*
import de.zalriza.android.fritzapptv.util.PropertyChangedForwarder
import de.zalriza.efa.api.models.finder.UpnpDevice

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import preferences.CategoryItems
import preferences.SettingButton
import preferences.SettingCategory
import preferences.SettingCategoryHeader
import preferences.SettingIconItem
import preferences.SettingPage
import preferences.SettingSpacer
import preferences.SettingSwitch

import theme.S4Theme


class SettingsScreenFragment : ScreenTrackingFragment() {

    /**
     * A getter rather than an initializer, so screenTitle is read when the property is accessed;
     * an initializer here would run before screenTitle, declared below, had been assigned.
     */
    override val screenName: String get() {
        return screenTitle
    }

    private val screenTitle: String = "Einstellung"

    /**
     * Each field is a mutableStateOf, so a composable that reads it through a getter recomposes
     * when a setter changes it. The initial values are read once, when the view model is
     * constructed. After that, receiver fields change only through onPropertyChanged or the public
     * setters.
     */
    open class SettingsViewModel : ViewModel() {

        /**
         * Receiver details shown in fritzBoxCategory; an empty dvbcTvDevice makes
         * settingPageContent show the search/add layout instead.
         */
        private val tvFritzOs = mutableStateOf(getTvData().tvfritzOs)
        private val dvbcAddress = mutableStateOf(getTvData().dvbcAddress)
        private val tvName = mutableStateOf(getTvData().tvName)
        private val tvFriendlyName = mutableStateOf(getTvData().tvFriendlyName)
        private val dvbcTvDevice = mutableStateOf(getTvData().dvbcTvDevice)
        private val connected = mutableStateOf(getTvData().isConnected)
        /**
         * The five preference-backed toggles; each has a collector in init that writes any change
         * straight back to getPreferences().
         */
        private val backgroundOperation = mutableStateOf(getPreferences().isBackgroundMode)
        private val counter = mutableStateOf(getPreferences().isShowCounterFrame)
        private val deinterlace = mutableStateOf(getPreferences().isUseDeinterlace)
        private val hardwareDecoder = mutableStateOf(getPreferences().isHwDecoderActive)
        private val pipActive = mutableStateOf(getPreferences().isPictureInPicture)
        /**
         * Both start false and are set only by updatePipState, so the PiP switch stays hidden
         * until onStart has run it at least once.
         */
        private val pipAvailable = mutableStateOf(false)
        private val pipEnabled = mutableStateOf(false)

        /**
         * Dialog and progress flags; settingsContent checks them in the order showGui,
         * notImplemented, showPipDialog, showDialog, loading, then a non-empty errorMessage, and
         * shows only the first that applies. An empty errorMessage means no error.
         */
        private val showGui = mutableStateOf(false)
        private val notImplemented = mutableStateOf(false)
        private val showDialog = mutableStateOf(false)
        private val showPipDialog = mutableStateOf(false)
        private val loading = mutableStateOf(false)
        private val errorMessage = mutableStateOf("")
        private val searching = mutableStateOf(false)

        /**
         * Held in a field so the very same instance that is registered in init can be removed
         * again in onCleared.
         */
        private val propertyCallback = PropertyChangedForwarder { sender, propertyId -> onPropertyChanged(sender, propertyId) }

        init {
            // Registered before updateTvFriendlyName runs, so if that call raises a change
            // notification the callback is already in place to receive it.
            getTvData().addOnPropertyChangedCallback(propertyCallback)
            getTvData().updateTvFriendlyName()

            // write changed settings back to the preferences
            viewModelScope.launch(Dispatchers.Default) {
                // snapshotFlow emits the current value once at start and then again whenever the
                // state changes to a different value. The first write therefore stores the value
                // just read from the preferences, and later writes follow each toggle. The
                // collectors run on Dispatchers.Default until viewModelScope is cancelled when the
                // view model is cleared.
                snapshotFlow { getPipActive() }.collect { getPreferences().isPictureInPicture = it }
            }

            viewModelScope.launch(Dispatchers.Default) {
                snapshotFlow { getBackgroundOperation() }.collect { getPreferences().isBackgroundMode = it }
            }

            viewModelScope.launch(Dispatchers.Default) {
                snapshotFlow { getCounter() }.collect { getPreferences().isShowCounterFrame = it }
            }

            viewModelScope.launch(Dispatchers.Default) {
                snapshotFlow { getDeinterlace() }.collect { getPreferences().isUseDeinterlace = it }
            }

            viewModelScope.launch(Dispatchers.Default) {
                snapshotFlow { getHardwareDecoder() }.collect { getPreferences().isHwDecoderActive = it }
            }
        }

        /**
         * The sender is ignored. Each branch reads fresh values from getTvData() and pushes them
         * into the Compose state, and any other property id is dropped.
         */
        private fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // 7: connection state, 17: selected DVB-C device
            when (propertyId) {
                7 -> { setConnected(getTvData().isConnected) }
                17 -> {
                    val dvbcTvDevice = getTvData().dvbcTvDevice
                    // When no device is selected, every ?. yields null and all four text fields
                    // become empty strings, for example dvbcAddress goes from a host to "".
                    val address = dvbcTvDevice?.host ?: ""
                    setDvbcAddress(address)
                    val fritzOs = dvbcTvDevice?.version ?: ""
                    setTvFritzOs(fritzOs)
                    val friendlyName = dvbcTvDevice?.name ?: ""
                    setTvFriendlyName(friendlyName)
                    val modelName = dvbcTvDevice?.model ?: ""
                    setTvName(modelName)
                    // The device is set last; because settingPageContent switches layouts on it
                    // being null, the text fields are already current when the layout changes.
                    setDvbcTvDevice(dvbcTvDevice)
                }
            }
        }

        /**
         * Unregistering stops getTvData() from calling back into a cleared view model; the
         * collectors and other coroutines end with viewModelScope.
         */
        override fun onCleared() {
            super.onCleared()
            getTvData().removeOnPropertyChangedCallback(propertyCallback)
        }

        /**
         * loading is raised before connectTo and lowered after it returns, so the WaitDialog
         * covers the connection attempt unless a higher-priority dialog flag is set. The result is
         * not read here; connected and the receiver fields change only through onPropertyChanged
         * or the setters.
         */
        fun checkAddress(address: String) {
            viewModelScope.launch(Dispatchers.Default) {
                setLoading(true)
                getTvData().connectTo(address)
                setLoading(false)
            }
        }

        /**
         * Plain state reads; calling one inside a composable or a snapshotFlow block subscribes
         * that reader to later changes.
         */
        fun getShowGui(): Boolean { return showGui.value }
        fun isConnected(): Boolean { return connected.value }
        fun getDeinterlace(): Boolean { return deinterlace.value }
        fun getErrorMessage(): String { return errorMessage.value }
        fun getDvbcTvDevice(): TvUpnpDevice? { return dvbcTvDevice.value }
        fun getDvbcAddress(): String { return dvbcAddress.value }
        fun getTvName(): String { return tvName.value }
        fun getTvFriendlyName(): String { return tvFriendlyName.value }
        fun getTvFritzOs(): String { return tvFritzOs.value }
        fun getLoading(): Boolean { return loading.value }
        fun getPipAvailable(): Boolean { return pipAvailable.value }
        fun getSearching(): Boolean { return searching.value }
        fun getShowDialog(): Boolean { return showDialog.value }
        fun getCounter(): Boolean { return counter.value }
        fun getShowPipDialog(): Boolean { return showPipDialog.value }
        fun getNotImplemented(): Boolean { return notImplemented.value }
        fun getPipEnabled(): Boolean { return pipEnabled.value }
        fun getHardwareDecoder(): Boolean { return hardwareDecoder.value }

        /**
         * Also read inside the snapshotFlow blocks in init, so every write to these states reaches
         * the preferences.
         */
        fun getPipActive(): Boolean { return pipActive.value }
        fun getBackgroundOperation(): Boolean { return backgroundOperation.value }

        /**
         * Opens the store entry through an ACTION_VIEW intent. If startActivity throws, for
         * example because no app handles the market scheme, the error is logged and a message is
         * stored, which settingsContent then shows through showErrorMessage.
         */
        fun openPlayStore(context: Context) {
            try {
                val uri = Uri.parse("market://details?id=de.zalriza.android.fritzapptv")
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (ex: Exception) {
                JLog.e(SettingsViewModel::class.java, "no PlayStore available.", ex)
                val message = context.getString(R.string.error_no_playstore)
                setErrorMessage(message)
            }
        }

        /**
         * Stores the user's choice even when the system disallows PiP. For example, switching on
         * with pipEnabled false sets pipActive true and opens the PiP dialog. The switch, checked
         * as pipActive && pipEnabled, stays off until onStart reads an allowed state again.
         */
        fun setPipChecked(value: Boolean) {
            setPipActive(value)
            if (value && !getPipEnabled()) {
                setShowPipDialog(true)
            }
        }

        /**
         * Each setter triggers recomposition of readers, and for the five preference toggles also
         * a preference write.
         */
        fun setPipActive(value: Boolean) { pipActive.value = value }
        fun setBackgroundOperation(value: Boolean) { backgroundOperation.value = value }
        fun setShowGui(value: Boolean) { showGui.value = value }
        fun setConnected(value: Boolean) { connected.value = value }
        fun setDeinterlace(value: Boolean) { deinterlace.value = value }
        fun setErrorMessage(value: String) { errorMessage.value = value }
        fun setDvbcTvDevice(value: TvUpnpDevice?) { dvbcTvDevice.value = value }
        fun setDvbcAddress(value: String) { dvbcAddress.value = value }
        fun setTvName(value: String) { tvName.value = value }
        fun setTvFriendlyName(value: String) { tvFriendlyName.value = value }
        fun setTvFritzOs(value: String) { tvFritzOs.value = value }
        fun setLoading(value: Boolean) { loading.value = value }
        fun setPipAvailable(value: Boolean) { pipAvailable.value = value }
        fun setSearching(value: Boolean) { searching.value = value }
        fun setShowDialog(value: Boolean) { showDialog.value = value }
        fun setCounter(value: Boolean) { counter.value = value }
        fun setShowPipDialog(value: Boolean) { showPipDialog.value = value }
        fun setNotImplemented(value: Boolean) { notImplemented.value = value }
        fun setPipEnabled(value: Boolean) { pipEnabled.value = value }
        fun setHardwareDecoder(value: Boolean) { hardwareDecoder.value = value }

        /**
         * searching hides the retry button and disables the add-receiver button until the
         * DeviceFinder callback has stored its result and cleared the flag.
         */
        fun startSearch() {
            setSearching(true)
            DeviceFinder {
                // Read before filtering; the filtered list replaces this holder's devices as a
                // whole rather than being merged in.
                val device = getTvData().dvbcDevice
                val devices = mutableListOf<UpnpDevice>()
                // The lambda parameter shadows the outer device. The URN checks and the add below
                // use each found entry, while the devices set at the end go to the outer DVB-C
                // holder. Only SAT>IP servers and internet gateway devices are kept; an empty
                // result is still set.
                it.forEach { device ->
                    if ((device.urn == "urn:ses-com:device:ZalveToServer:1") ||
                        (device.urn == "urn:dslforum-org:device:InternetGatewayDevice:1")
                    ) {
                        devices.add(device)
                    }
                }
                device.devices = devices
                setSearching(false)
            }.startSearch()
        }

        /**
         * emit is a suspend call, so it runs in a coroutine on viewModelScope and the caller
         * returns at once.
         */
        fun emitEvent(event: Event) {
            viewModelScope.launch { events.emit(event) }
        }

        /**
         * Uses the application context, so it does not depend on the fragment being attached. It
         * sets availability (a device feature) and permission (the user's system setting)
         * separately, and both feed the PiP switch in generalCategory.
         */
        fun updatePipState() {
            val context = getInstance().applicationContext
            val pipAvailable = context.hasPictureInPictureFeature()
            setPipAvailable(pipAvailable)
            val pipEnabled = context.isPictureInPictureAllowed()
            setPipEnabled(pipEnabled)
            JLog.i(SettingsViewModel::class.java, "PiP available = $pipAvailable, PiP enabled = $pipEnabled")
        }
    }

    /**
     * Created on first access, which happens in onStart or during composition, after the fragment
     * exists.
     */
    private val viewModel by lazy { createViewModel(this) }

    private fun createViewModel(fragment: SettingsScreenFragment): SettingsViewModel {
        return ViewModelHelper.getInstance().getViewModel(fragment, modelClass = SettingsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The whole screen is a single Compose tree; the fragment itself is passed down so the
        // helpers can reach its view model and navigation.
        return toComposeView { screenContent(this@SettingsScreenFragment) }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the system PiP settings opened by
        // openPipSettings, so a permission changed there is picked up.
        viewModel.updatePipState()
    }

    @Composable
    private fun screenContent(fragment: SettingsScreenFragment) {
        ScreenScaffold(
            topBar = { topBarContent(fragment) },
            content = { paddings -> settingsContent(fragment, paddings) },
        )
    }

    @Composable
    private fun topBarContent(fragment: SettingsScreenFragment) {
        val title = stringResource(R.string.title_preferences_drawer_menu_settings)
        // Remembered per fragment so the same click lambda is reused across recompositions instead
        // of a new one each time.
        val onNavClick = remember (fragment) { { navigateBack(fragment) } }
        SimpleTopAppBar(title = title, onNavigationClick =  onNavClick)
    }

    private fun navigateBack(fragment: SettingsScreenFragment) {
        // Goes through the back dispatcher so registered back callbacks and navigation handle it
        // the same way as a system back press.
        fragment.activity?.onBackPressedDispatcher?.onBackPressed()
    }

    @Composable
    private fun settingsContent(fragment: SettingsScreenFragment, paddings: PaddingValues) {
        // The page is drawn first, and at most one overlay is drawn on top of it. For example,
        // with loading true and an error message set, only the WaitDialog shows, and the error
        // appears once loading is false.
        SettingPage(Modifier.padding(paddings)) {
            settingPageContent(fragment)
        }
        if (fragment.viewModel.getShowGui()) {
            showGuiDialog(fragment)
        }
        else if (fragment.viewModel.getNotImplemented()) {
            showNotImplemented(fragment)
        }
        else if (fragment.viewModel.getShowPipDialog()) {
            showPipDialog(fragment)
        }
        else if (fragment.viewModel.getShowDialog()) {
            SettingsUtils.AddReceiverDialog(
                onDismiss = { dismissAddressDialog(fragment) },
                onOk = { address -> confirmAddress(fragment, address) },
            )
        }
        else if (fragment.viewModel.getLoading()) {
            SettingsUtils.WaitDialog()
        }
        else if (fragment.viewModel.getErrorMessage().isNotEmpty()) {
            showErrorMessage(fragment)
        }
    }

    private fun dismissAddressDialog(fragment: SettingsScreenFragment) {
        fragment.viewModel.setShowDialog(false)
    }

    /**
     * The address dialog is closed before the connection starts; showDialog outranks loading, so
     * the WaitDialog can only appear once it is false.
     */
    private fun confirmAddress(fragment: SettingsScreenFragment, address: String) {
        fragment.viewModel.setShowDialog(false)
        fragment.viewModel.checkAddress(address)
    }

    @Composable
    private fun showNotImplemented(fragment: SettingsScreenFragment) {
       Alert(
           text = "Noch nicht implementiert",
           onDismiss = { dismissNotImplemented(fragment) },
       )
    }

    @Composable
    private fun showPipDialog(fragment: SettingsScreenFragment) {
        // The OK button leads to the system PiP settings; either button clears showPipDialog, so
        // the dialog does not reappear on return.
        TvDialog(
            title = fragment.getString(R.string.title_enable_pip),
            text = fragment.getString(R.string.info_enable_pip),
            okText = fragment.getString(R.string.button_systemsettings),
            cancelText = fragment.getString(R.string.cancel),
            onOk = { openPipSettings(fragment) },
            onCancel = { dismissPipDialog(fragment) },
        )
    }

    @Composable
    private fun showErrorMessage(fragment: SettingsScreenFragment) {
        Alert(
            text = fragment.viewModel.getErrorMessage(),
            onDismiss = { clearErrorMessage(fragment) },
        )
    }

    @Composable
    private fun showGuiDialog(fragment: SettingsScreenFragment) {
        // The model name is read from getTvData() at composition time, not from the view model's
        // tvName state.
        TvDialog(
            text = stringResource(R.string.show_gui, getTvData().tvName),
            okText = stringResource(R.string.ok),
            cancelText = stringResource(R.string.cancel),
            onCancel = { hideGuiDialog(fragment) },
            onOk = { confirmDvbcAddress(fragment) },
        )
    }

    @Composable
    private fun settingPageContent(fragment: SettingsScreenFragment) {
        // A null device selects the search/add layout; otherwise the receiver details are passed
        // as plain values plus two click actions.
        if (fragment.viewModel.getDvbcTvDevice() == null) {
            noFritzBoxCategory(fragment)
        }
        else {
            fritzBoxCategory(
                fragment.viewModel.getTvFriendlyName(),
                fragment.viewModel.getTvName(),
                fragment.viewModel.getTvFritzOs(),
                fragment.viewModel.getDvbcAddress(),
                fragment.viewModel.isConnected(),
                { openGuiDialog(fragment) },
                { openSelectReceiver(fragment) }
            )
        }
        Spacer(Modifier.height(dimensionResource(R.dimen.s4_spacing_m)))
        serviceCategory(fragment)
        generalCategory(fragment)
        appCategory(fragment)
    }

    private fun openGuiDialog(fragment: SettingsScreenFragment) {
        fragment.viewModel.setShowGui(true)
    }

    private fun openSelectReceiver(fragment: SettingsScreenFragment) {
        // Opens the receiver selection destination through the fragment's navigation graph.
        fragment.findNavController().navigate(R.id.select)
    }

    private fun hideGuiDialog(fragment: SettingsScreenFragment) {
        fragment.viewModel.setShowGui(false)
    }

    private fun confirmDvbcAddress(fragment: SettingsScreenFragment) {
        // The address is read from getTvData() at click time, and the dialog is closed after the
        // page has been requested.
        openSettingsPage(getTvData().dvbcAddress)
        fragment.viewModel.setShowGui(false)
    }

    private fun dismissNotImplemented(fragment: SettingsScreenFragment) {
        fragment.viewModel.setNotImplemented(false)
    }

    private fun openPipSettings(fragment: SettingsScreenFragment) {
        // The flag is cleared before leaving, so on return the switch state, not the dialog,
        // reflects the new permission read in onStart.
        fragment.viewModel.setShowPipDialog(false)
        fragment.startActivity(Intent(Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS))
    }

    private fun dismissPipDialog(fragment: SettingsScreenFragment) {
        fragment.viewModel.setShowPipDialog(false)
    }

    private fun clearErrorMessage(fragment: SettingsScreenFragment) {
        fragment.viewModel.setErrorMessage("")
    }

    @Composable
    private fun noFritzBoxCategory(fragment: SettingsScreenFragment) {
        SettingCategory {
            // Fixed 216 dp box: the 94 dp background strip sits at the top, the group icon is
            // centred and pushed down by 40 dp of padding, and the text is centred with 186 dp top
            // padding, which places it low in the box.
            Box(Modifier.fillMaxWidth().height(216.dp)) {
                Image(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_settings_header_background),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().height(94.dp),
                    contentScale = ContentScale.FillWidth
                )
                Image(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_fbgroup),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.Center).padding(top = 40.dp)
                )
                Text(
                    text = stringResource(R.string.header_no_devices),
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(R.dimen.s4_spacing_m),
                            top = 186.dp,
                            end = dimensionResource(R.dimen.s4_spacing_m)
                        )
                        .align(Alignment.Center),
                    color = colorResource(R.color.s4_charcoal_gray_100),
                    style = S4Theme.typography.header
                )
            }
            // While a search runs, a progress row replaces the retry button and adding a receiver
            // by address is disabled.
            if (fragment.viewModel.getSearching()) {
                SettingsUtils.ProgressSetting(title = stringResource(R.string.info_search_receiver))
            } else {
                SettingButton(
                    text = stringResource(R.string.button_retry),
                    iconRes = R.drawable.ic_refresh,
                    onClick = { retrySearch(fragment) }
                )
            }
            SettingSpacer()
            SettingButton(
                text = stringResource(R.string.button_add_receiver),
                iconRes = R.drawable.ic_plus,
                enabled = !fragment.viewModel.getSearching(),
                onClick = { addReceiver(fragment) }
            )
            SettingSpacer()
        }
    }

    private fun retrySearch(fragment: SettingsScreenFragment) {
        // Restarts device discovery; the result arrives asynchronously through the DeviceFinder
        // callback.
        fragment.viewModel.startSearch()
    }

    private fun addReceiver(fragment: SettingsScreenFragment) {
        // Only raises the flag; the address entry and connection happen in the dialog's onOk
        // through confirmAddress.
        fragment.viewModel.setShowDialog(true)
    }

    /**
     * Takes plain values and callbacks rather than the fragment, so the section depends only on
     * the arguments passed in from settingPageContent.
     */
    @Composable
    private fun fritzBoxCategory(
        friendlyName: String,
        tvName: String,
        fritzOs: String,
        dvbcAddress: String,
        connected: Boolean,
        onSetShowGui: () -> Unit,
        onSelectReceiver: () -> Unit
    ) {
        SettingCategory {
            // A fresh FritzBoxViewModel is built whenever this block composes and is filled from
            // the arguments, so the shown details follow the settings view model's current state.
            val fritzBoxViewModel = FritzBoxViewModel()
            fritzBoxViewModel.updateFritzBox(
                friendlyName,
                tvName,
                fritzOs,
                dvbcAddress,
                connectionStatus = if (connected) ConnectionStatus.CONNECTED else ConnectionStatus.DISCONNECTED
            )
            FritzBoxSettings(
                fritzBoxViewModel = fritzBoxViewModel,
                onClickOpenBoxGui = { invokeAction(onSetShowGui) },
                onClickCopyMyFritzAddress = { text -> ignoreText(text) }
            )
            SettingSpacer()
            SettingButton(
                text = stringResource(R.string.button_select_tvreceiver),
                iconRes = R.drawable.ic_refresh,
                onClick = onSelectReceiver
            )
            SettingSpacer()
        }
    }

    private fun invokeAction(action: () -> Unit) {
        action.invoke()
    }

    private fun ignoreText(text: String) {
        // intentionally left blank
    }

    @Composable
    private fun generalCategory(fragment: SettingsScreenFragment) {
        SettingCategoryHeader(stringResource(R.string.title_preferences_general))
        SettingCategory {
            SettingSpacer()
            // The HD label is chosen from TvDeviceModel.isEnabled() each time this composes.
            SettingsUtils.TextSetting(
                title = stringResource(if (TvDeviceModel.isEnabled()) R.string.label_hd else R.string.label_nohd)
            )
            SettingSpacer(dimensionResource(R.dimen.s4_spacing_m))
            SettingsUtils.TextSetting(
                title = stringResource(R.string.title_darkmode_settings),
                subtitle = stringResource(R.string.info_darkmode_settings),
                onClick = { openChooser(fragment) },
            )
            SettingSpacer(dimensionResource(R.dimen.s4_spacing_m))
            // When PiP is available, the background switch shows only while PiP is not in effect.
            // For example, pipActive true with pipEnabled false still shows it, but both true
            // hides it. Without PiP support the background switch is always shown.
            if (fragment.viewModel.getPipAvailable()) {
                SettingSwitch(
                    title = stringResource(R.string.title_picture_in_picture),
                    checked = fragment.viewModel.getPipActive() && fragment.viewModel.getPipEnabled(),
                    onCheckedChange = { enabled -> onPipChanged(fragment, enabled) }
                )
                if (!fragment.viewModel.getPipActive() || !fragment.viewModel.getPipEnabled()) {
                    SettingSpacer(dimensionResource(R.dimen.s4_spacing_m))
                    SettingSwitch(
                        title = stringResource(R.string.label_background_operation),
                        checked = fragment.viewModel.getBackgroundOperation(),
                        onCheckedChange = { enabled -> onBackgroundOperationToggled(fragment, enabled) }
                    )
                }
            } else {
                SettingSwitch(
                    title = stringResource(R.string.label_background_operation),
                    checked = fragment.viewModel.getBackgroundOperation(),
                    onCheckedChange = { enabled -> onBackgroundOperationToggled(fragment, enabled) }
                )
            }
            SettingSpacer(dimensionResource(R.dimen.s4_spacing_m))
            SettingSwitch(
                title = stringResource(R.string.label_deinterlace),
                checked = fragment.viewModel.getDeinterlace(),
                onCheckedChange = { enabled -> onDeinterlaceChanged(fragment, enabled) }
            )
            SettingSpacer(dimensionResource(R.dimen.s4_spacing_m))
            SettingSwitch(
                title = stringResource(R.string.label_counter),
                checked = fragment.viewModel.getCounter(),
                onCheckedChange = { enabled -> onCounterChanged(fragment, enabled) }
            )
            SettingSpacer(dimensionResource(R.dimen.s4_spacing_m))
            SettingSwitch(
                title = stringResource(R.string.label_hardware_decoder),
                checked = fragment.viewModel.getHardwareDecoder(),
                onCheckedChange = { enabled -> onHardwareDecoderChanged(fragment, enabled) }
            )
            SettingSpacer()
        }
    }

    private fun openChooser(fragment: SettingsScreenFragment) {
        // The dark-mode row leads to the chooser destination rather than toggling anything here.
        fragment.findNavController().navigate(R.id.chooser)
    }

    private fun onPipChanged(fragment: SettingsScreenFragment, enabled: Boolean) {
        // Routed through setPipChecked rather than setPipActive so that switching on without
        // system permission also raises the PiP dialog.
        fragment.viewModel.setPipChecked(enabled)
    }

    private fun onBackgroundOperationToggled(fragment: SettingsScreenFragment, enabled: Boolean) {
        fragment.viewModel.setBackgroundOperation(enabled)
    }

    private fun onDeinterlaceChanged(fragment: SettingsScreenFragment, enabled: Boolean) {
        fragment.viewModel.setDeinterlace(enabled)
    }

    private fun onCounterChanged(fragment: SettingsScreenFragment, enabled: Boolean) {
        fragment.viewModel.setCounter(enabled)
    }

    private fun onHardwareDecoderChanged(fragment: SettingsScreenFragment, enabled: Boolean) {
        fragment.viewModel.setHardwareDecoder(enabled)
    }

    @Composable
    private fun serviceCategory(fragment: SettingsScreenFragment) {
        SettingCategoryHeader(stringResource(R.string.title_preferences_services))
        SettingCategory {
            SettingSpacer()
            // Both rows open external URLs taken from string resources, after logging an analytics
            // event.
            CategoryItems(
                icon = R.drawable.ic_services_speech_bubble,
                iconColor = S4Theme.colors.icon,
                title = stringResource(R.string.preferences_title_services),
                summary = stringResource(R.string.preferences_summary_services),
                onClick = { openServiceUrl(fragment) }
            )
            SettingSpacer(S4Theme.spacings.itemSpacing)
            CategoryItems(
                icon = R.drawable.ic_shopping_cart,
                iconColor = S4Theme.colors.icon,
                title = stringResource(R.string.preferences_title_shop),
                summary = stringResource(R.string.preferences_summary_shop),
                onClick = { openShopUrl(fragment) }
            )
            SettingSpacer()
        }
    }

    private fun openServiceUrl(fragment: SettingsScreenFragment) {
        // The event is logged before the URL is resolved and opened, so it is recorded even if
        // opening fails.
        AnalyticsTracker.logEvent("serviceClicked")
        val url = fragment.getString(R.string.preferences_service_url)
        startUrl2(url)
    }

    private fun openShopUrl(fragment: SettingsScreenFragment) {
        AnalyticsTracker.logEvent("shopClicked")
        val url = fragment.getString(R.string.preferences_shop_url)
        startUrl2(url)
    }

    @Composable
    private fun appCategory(fragment: SettingsScreenFragment) {
        // Each row here either navigates within the app or hands off to the store through the view
        // model.
        SettingCategoryHeader(stringResource(R.string.app_name))
        SettingCategory {
            SettingSpacer()
            SettingIconItem(
                icon = R.drawable.ic_i_circle,
                title = stringResource(R.string.title_preferences_about_app),
                onClick = { openAboutScreen(fragment) }
            )
            SettingSpacer(dimensionResource(R.dimen.s4_spacing_8_xl))
            SettingIconItem(
                icon = R.drawable.ic_paperplane_white_100_ui_elements,
                title = stringResource(R.string.title_preferences_feedback),
                onClick = { openFeedback(fragment) }
            )
            SettingSpacer(dimensionResource(R.dimen.s4_spacing_8_xl))
            SettingIconItem(
                icon = R.drawable.ic_smiley,
                title = stringResource(R.string.title_preferences_app_rating),
                onClick = { rateApp(fragment) }
            )
            SettingSpacer()
        }
    }

    private fun openAboutScreen(fragment: SettingsScreenFragment) {
        // Navigates to the about screen destination in the fragment's navigation graph.
        fragment.findNavController().navigate(R.id.aboutScreen)
    }

    private fun openFeedback(fragment: SettingsScreenFragment) {
        // Navigates to the feedback destination in the fragment's navigation graph.
        fragment.findNavController().navigate(R.id.feedback)
    }

    private fun rateApp(fragment: SettingsScreenFragment) {
        // requireContext needs the fragment to be attached, which holds while its composed rows
        // can be clicked; a store failure surfaces as the error dialog.
        fragment.viewModel.openPlayStore(fragment.requireContext())
    }
}
