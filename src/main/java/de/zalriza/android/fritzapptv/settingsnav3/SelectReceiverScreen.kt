/*
 * Builds the Compose screen for choosing a receiver and registers it as a Navigation 3 entry. The
 * route gets a SelectReceiverViewModel and passes it to SelectReceiverScreen. That screen reads
 * the view model's searching, device, address and checking state, collects the events flow, and
 * hands plain values and callbacks to SelectReceiverPage. The page shows either a progress row or
 * the found devices, any unavailable (selected) devices and an add button. Clicks go back through
 * the callbacks to the view model and to navigation, and add-receiver results come back as tagged
 * events that start an address check.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import connection.ConnectionStatus
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.getInstance
import de.zalriza.android.fritzapptv.getTvData
import de.zalriza.android.fritzapptv.model.TvUpnpDevice
import de.zalriza.android.fritzapptv.settings.SettingsUtils
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import multibox.preference.FritzBoxViewModel
import multibox.preference.MultiBoxEntryPreference
import preferences.SettingButton
import preferences.SettingCategory
import preferences.SettingCategoryHeader
import preferences.SettingCategoryInfo
import preferences.SettingItemDivider
import preferences.SettingPage
import s4.theme.S4AvmTheme

@Composable
fun SelectReceiverScreen(viewModel: SelectReceiverViewModel) {
    // Tracks the screen once when it enters the composition
    LaunchedEffect(Unit) {
        getTvData().trackScreen("Einstellung")
    }
    // Keyed on events, so collection starts once and restarts only if that object changes, and it
    // is cancelled when the screen leaves composition. Alerts carrying a string resource id are
    // resolved to text with getInstance().getString before the alert dialog key is built.
    LaunchedEffect(events) {
        events.collect { event ->
            JLog.vx("SelectReceiverScreen()", "collect event $event")
            when (event) {
                is Event.AlertId -> navigate(
                        AlertDialogKey(
                                message = getInstance().getString(event.id),
                        )
                )
                is Event.AlertText -> navigate(
                        AlertDialogKey(
                                message = event.message,
                        )
                )
                is Event.AddReceiverDialog -> if (event.tag == "SelectReceiverScreen") {
                    // Only dialog results whose tag matches the one passed in onAddClick are
                    // checked, so results tagged by other callers fall through without action.
                    viewModel.checkAddress3(event.address)
                }
                else -> Unit
            }
        }
    }
    // The top bar comes from SelectReceiverButton, and the page is offset by the padding the
    // scaffold supplies. A device click first tells the view model which device was chosen, then
    // navigates back.
    ScreenScaffold(
            topBar = { SelectReceiverButton() },
    ) { padding ->
        SelectReceiverPage(
                modifier = Modifier.padding(padding),
                searching = viewModel.isSearching,
                devices = viewModel.devices,
                dvbcAddress = viewModel.dvbcAddress4,
                onDeviceClick = { device -> viewModel.selectDvbcDevice(device)
                    navigateSettingsBack()
                },
                selectedDevices = viewModel.selectedDevices,
                onAddClick = {
                    // Default address when none is set
                    val host = viewModel.dvbcAddress4
                            .ifEmpty { "192.168.178.1" }
                    navigate(
                            AddReceiverDialogKey(
                                    host,
                                    "SelectReceiverScreen",
                            )
                    )
                },
        )
        if (viewModel.isChecking) {
            // Progress overlay while the view model is checking
            Box(
                    modifier = Modifier.fillMaxSize(),
            ) {
                // requiredSize fixes the spinner at 76 dp whatever the parent constraints are, and
                // its stroke width follows the theme's medium spacing.
                CircularProgressIndicator(
                        modifier = Modifier
                                .requiredSize(76.dp)
                                .align(Alignment.Center),
                        strokeWidth = S4AvmTheme.spacings.m,
                )
            }
        }
    }
}

/**
 * Holds no state of its own: every input arrives as a parameter with a default, so it can be
 * called without a view model.
 */
@Composable
internal fun SelectReceiverPage(
        modifier: Modifier = Modifier,
        searching: Boolean = false,
        devices: List<TvUpnpDevice> = emptyList(),
        dvbcAddress: String = "",
        onDeviceClick: (TvUpnpDevice) -> Unit = {},
        selectedDevices: List<TvUpnpDevice> = emptyList(),
        onAddClick: () -> Unit = {},
) {
    // The found-receiver header is shown in both states; only the content below it changes.
    SettingPage(modifier = modifier) {
        SettingCategoryHeader(title = stringResource(R.string.header_found_receiver))
        // While searching, only the progress row appears, and the device lists and the add button
        // are hidden until searching turns false.
        if (searching) {
            SearchingCategory()
        } else {
            FoundDevicesCategory(
                    devices = devices,
                    currentHost = dvbcAddress,
                    onDeviceClick = onDeviceClick,
            )
            // The unavailable section and its header appear only when selectedDevices has at least
            // one entry.
            if (selectedDevices.isNotEmpty()) {
                SettingCategoryHeader(title = stringResource(R.string.title_unavailable_devices))
                UnavailableDevicesCategory(devices = selectedDevices)
            }
            AddDeviceSetting(onClick = onAddClick)
            SettingItemDivider()
        }
    }
}

@Composable
fun SearchingCategory() {
    SettingCategory {
        SettingsUtils.ProgressSetting(
                title = stringResource(R.string.search_progress_text),
        )
    }
}

@Composable
fun FoundDevicesCategory(
        devices: List<TvUpnpDevice>,
        currentHost: String,
        onDeviceClick: (TvUpnpDevice) -> Unit,
) {
    SettingCategory {
        SettingItemDivider()
        // With no devices, an info text takes the place of the entries, still framed by the two
        // dividers.
        if (devices.isEmpty()) {
            SettingCategoryInfo(
                    text = stringResource(R.string.info_no_receiver),
            )
        } else {
            // A new FritzBoxViewModel is created for each device on every recomposition. Its
            // status is CONNECTED only when the device host exactly equals currentHost.
            // showDivider is false only for the last entry: with three devices, indices 0 and 1
            // get a divider and index 2 does not.
            devices.forEachIndexed { index, device ->
                val box = FritzBoxViewModel().also { fritzBox ->
                    fritzBox.updateFritzBoxDetails(
                            fritzBoxName = device.name,
                            fritzBoxModel = device.model,
                            fritzBoxIp = device.host,
                            connectionStatus = if (currentHost == device.host) ConnectionStatus.CONNECTED else ConnectionStatus.DISCONNECTED,
                    )
                }
                MultiBoxEntryPreference(
                        viewModel = box,
                        showDivider = index < devices.size - 1,
                        onClick = { onDeviceClick(device) },
                )
            }
        }
        SettingItemDivider()
    }
}

@Composable
private fun AddDeviceSetting(onClick: () -> Unit) {
    SettingButton(
            text = stringResource(R.string.title_add_receiver),
            icon = R.drawable.ic_plus,
            onClick = onClick,
    )
}

@Composable
fun UnavailableDevicesCategory(devices: List<TvUpnpDevice>) {
    SettingCategory {
        SettingItemDivider()
        // A divider indented by s4_spacing_m goes before every entry except the first, so two
        // devices get one inner divider.
        devices.forEachIndexed { index, device ->
            if (index > 0) SettingItemDivider(
                    startPadding = dimensionResource(R.dimen.s4_spacing_m),
            )
            SettingsUtils.UsedDeviceSetting(
                    name = device.name,
                    model = device.model,
                    ip = device.host,
            )
        }
        SettingItemDivider()
    }
}

/**
 * Delegates to the lambda held in SelectReceiverSingletons and invokes it on each composition.
 */
@Composable
private fun SelectReceiverButton() = SelectReceiverSingletons.selectReceiverButtonLambda()

/**
 * Registers the receiver selection screen as navigation entry.
 */
fun EntryProviderScope<NavKey>.SelectReceiverRoute() {
    entry<SelectReceiverKey> {
        // viewModel() returns the instance kept by the current ViewModelStoreOwner, so
        // recompositions reuse the same view model instead of creating a new one.
        val viewModel = viewModel<SelectReceiverViewModel>()
        SelectReceiverScreen(viewModel)
    }
}
