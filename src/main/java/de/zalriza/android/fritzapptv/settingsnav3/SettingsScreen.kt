/*
 * Builds the settings screen for a navigation3 route and turns its user actions into navigation
 * and events. SettingsScreen reads every shown value from SettingsViewModel and passes it down,
 * with callbacks that write back to the view model, into stateless category composables. One-off
 * actions travel through the shared events flow, which the screen collects with
 * SettingsEventCollector. That collector hands each event to dispatchEvent, which navigates to a
 * dialog key, opens a system or box page, or calls back into the view model. Confirm dialog keys
 * carry a follow-up event, such as ShowBoxGui or EnableSystemPip, and dispatchEvent handles those
 * follow-up events as well.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import boxinfo.BoxInfo
import boxview.BoxInfoCard
import connection.ConnectionStatus
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.TvFeedbackActivity
import de.zalriza.android.fritzapptv.appContext
import de.zalriza.android.fritzapptv.model.TvDeviceModel
import de.zalriza.android.fritzapptv.settings.SettingsScreenFragment.SettingsViewModel
import de.zalriza.android.fritzapptv.settings.SettingsUtils
import de.zalriza.android.fritzapptv.tvData
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import de.zalriza.android.fritzapptv.util.SimpleTopAppBar
import de.zalriza.android.fritzapptv.util.openSettingsPage
import preferences.SettingButton
import preferences.SettingCategory
import preferences.SettingCategoryHeader
import preferences.SettingDivider
import preferences.SettingIconItem
import preferences.SettingPage
import preferences.SettingSwitch
import preferences.textPreference
import theme.AppTheme

/**
 * Registers SettingsScreen as the content for SettingsKey entries. viewModel() resolves the
 * SettingsViewModel from the current view model store owner, so the same instance is returned on
 * every recomposition of the entry.
 */
fun EntryProviderScope<NavKey>.registerSettingsRoute() {
    entry<SettingsKey> {
        SettingsScreen(
            viewModel = viewModel()
        )
    }
}

@Composable
fun SettingsScreen(
    viewModel: SettingsViewModel
) {
    val context = LocalContext.current
    // The safe cast leaves activity null when the host is not a ComponentActivity, and the top
    // bar's back click then does nothing.
    val activity = LocalActivity.current as? ComponentActivity

    // Runs once when the screen enters composition, so this log line and the screen
    // tracking happen once per visit, not on every recomposition.
    LaunchedEffect(Unit) {
        JLog.vx("SettingsScreen", "SettingsScreen()")
        tvData().trackScreen("Einstellung")
    }
    // This runs on every ON_START, not just the first, so the PiP state is read again when the
    // user comes back from another screen, such as the system picture-in-picture settings opened
    // for EnableSystemPip.
    LifecycleEventEffect(Lifecycle.Event.ON_START) {
        JLog.vx("SettingsScreen", "Lifecycle.Event.ON_START")
        viewModel.updatePipState()
    }
    // Each collected event goes to dispatchEvent with this screen's context and view model.
    // LaunchedEffect cancels the collection when the screen leaves composition, so events are
    // handled only while the screen is shown.
    LaunchedEffect(events) {
        events
            .collect(
                SettingsEventCollector(
                    context = context,
                    viewModel = viewModel
                )
            )
    }
    // The view model keeps the PiP hint and errors as state; they are shown as dialogs here.
    LaunchedEffect(viewModel.getShowPipDialog()) {
        // The flag is cleared before the emit. The relaunch caused by the changed key then sees
        // false, so the confirm dialog is requested once each time the flag is raised.
        if (viewModel.getShowPipDialog()) {
            viewModel.setShowPipDialog(false)
            events.emit(Event.ConfirmEnableSystemPip)
        }
    }
    // Here the emit comes first and the clear second. A message such as "Timeout" is emitted as
    // AlertText and then cleared. Clearing changes the key and relaunches the effect, and the
    // isNotEmpty check keeps that relaunch from raising a second alert.
    LaunchedEffect(viewModel.getErrorMessage()) {
        if (viewModel.getErrorMessage().isNotEmpty()) {
            events.emit(Event.AlertText(viewModel.getErrorMessage()))
            viewModel.setErrorMessage("")
        }
    }
    // Back navigation goes through the activity's OnBackPressedDispatcher, so any registered back
    // callbacks run just as they would for the system back key.
    ScreenScaffold(
        topBar = {
            SimpleTopAppBar(
                title = stringResource(id = R.string.title_preferences_drawer_menu_settings),
                onNavigationClick = {
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
            )
        },
        content = { paddings ->
            SettingPage(
                modifier = Modifier.padding(paddings)
            ) {
                // When the view model has no DVB-C device, the search and add-receiver category is
                // shown. Otherwise the device's friendly name, model, firmware version, address
                // and connection state are shown.
                if (viewModel.getDvbcTvDevice() == null) {
                    NoFritzBoxCategory(
                        isSearching = viewModel.getSearching(),
                        onSearch = {
                            viewModel.startSearch()
                        },
                        onAddReceiver = {
                            openAddReceiverDialog()
                        })
                } else {
                    FritzBoxCategory(
                        name = viewModel.getTvFriendlyName(),
                        model = viewModel.getTvName(),
                        version = viewModel.getTvFritzOs(),
                        ip = viewModel.getDvbcAddress(),
                        connected = viewModel.isConnected(),
                        openBoxGui = { openBoxGui(viewModel) },
                        selectReceiver = {
                            openSelectReceiver()
                        }
                    )
                }
                Spacer(modifier = Modifier.height(AppTheme.dimensions.padding))
                ServiceCategory()
                // The PiP switch is checked only when the view model reports PiP as both active
                // and enabled. For example, active false with enabled true renders the switch off,
                // and GeneralCategory then also shows the background switch.
                GeneralCategory(
                    hdAvailable = TvDeviceModel.isEnabled(),
                    onDarkModeClick = { openChooserDialog() },
                    pipSupported = viewModel.getPipAvailable(),
                    pipEnabled = viewModel.getPipActive() && viewModel.getPipEnabled(),
                    onPipEnabledChange = {
                        viewModel.setPipChecked(it)
                    },
                    backgroundMode = viewModel.getBackgroundOperation(),
                    onBackgroundModeChange = {
                        viewModel.setBackgroundOperation(it)
                    },
                    deinterlacing = viewModel.getDeinterlace(),
                    onDeinterlacingChange = {
                        viewModel.setDeinterlace(it)
                    },
                    showCounterframe = viewModel.getCounter(),
                    onShowCounterframeChange = {
                        viewModel.setCounter(it)
                    },
                    useHwDecoder = viewModel.getHardwareDecoder(),
                    onUseHwDecoderChange = {
                        viewModel.setHardwareDecoder(it)
                    },
                )
                // The feedback and rating entries use the composition's context, captured at the
                // top, to start activities; the about entry only navigates.
                AppCategory(
                    onAboutClick = { openAboutDialog() },
                    onFeedbackClick = { openFeedbackScreen(context) },
                    onRatingClick = { openAppRating(viewModel, context) }
                )
            }
            if (viewModel.getLoading()) {
                // The spinner is 76 dp and sits centred in a box that fills the available size,
                // and it is composed only while getLoading() is true.
                Box(
                    modifier = Modifier.fillMaxSize()
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(76.dp)
                            .align(Alignment.Center),
                        strokeWidth = AppTheme.dimensions.progressStroke
                    )
                }
            }
        }
    )
}

/**
 * While isSearching is true, a progress row replaces the retry button and the add-receiver button
 * is disabled. This way neither a new search nor a manual add can be started until the search
 * ends.
 */
@Composable
fun NoFritzBoxCategory(
    isSearching: Boolean,
    onSearch: () -> Unit,
    onAddReceiver: () -> Unit
) {
    SettingCategory {
        NoFritzBoxHeader()
        if (isSearching) {
            SettingsUtils.ProgressSetting(stringResource(id = R.string.info_search_receiver))
        } else {
            SettingButton(
                text = stringResource(id = R.string.button_retry),
                icon = R.drawable.ic_refresh,
                onClick = onSearch
            )
        }
        SettingDivider()
        SettingButton(
            text = stringResource(id = R.string.button_add_receiver),
            icon = R.drawable.ic_plus,
            onClick = onAddReceiver,
            enabled = !isSearching
        )
        SettingDivider()
    }
}

/**
 * The 216 dp minimum height keeps room for the headline. The headline starts 186 dp from the top,
 * below a 94 dp cropped background band and a group image placed 40 dp from the top.
 */
@Composable
private fun NoFritzBoxHeader() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 216.dp)
    ) {
        Image(
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_settings_header_background),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(94.dp),
            contentScale = ContentScale.Crop
        )
        Image(
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_fbgroup),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 40.dp)
        )
        Text(
            text = stringResource(id = R.string.header_no_devices),
            modifier = Modifier
                .padding(
                    start = AppTheme.dimensions.padding,
                    top = 186.dp,
                    end = AppTheme.dimensions.padding
                )
                .align(Alignment.TopCenter),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.headline
        )
    }
}

@Composable
fun FritzBoxCategory(
    name: String,
    model: String,
    version: String,
    ip: String,
    connected: Boolean,
    openBoxGui: () -> Unit,
    selectReceiver: () -> Unit
) {
    SettingCategory {
        // A new BoxInfo is built and filled on every recomposition. The connected flag maps to
        // CONNECTED or DISCONNECTED, the only two statuses used here.
        val boxInfo = BoxInfo()
        boxInfo.update(
            name = name,
            model = model,
            version = version,
            ip = ip,
            status = if (connected) ConnectionStatus.CONNECTED else ConnectionStatus.DISCONNECTED
        )
        // Clicking the card calls openBoxGui. In SettingsScreen that hands ConfirmBoxGui to the
        // view model rather than opening the box page directly.
        BoxInfoCard(
            boxInfo,
            onClick = { openBoxGui() },
            onLinkClick = {}
        )
        SettingDivider()
        SettingButton(
            text = stringResource(id = R.string.button_select_tvreceiver),
            icon = R.drawable.ic_refresh,
            onClick = selectReceiver
        )
        SettingDivider()
    }
}

@Composable
fun ServiceCategory() {
    SettingCategoryHeader(stringResource(id = R.string.title_preferences_services))
    SettingCategory {
    }
}

/**
 * Holds no state of its own: each switch gets its checked value and change callback from the
 * caller, and in SettingsScreen those callbacks write to the view model.
 */
@Composable
fun GeneralCategory(
    hdAvailable: Boolean,
    onDarkModeClick: () -> Unit,
    pipSupported: Boolean,
    pipEnabled: Boolean,
    onPipEnabledChange: (Boolean) -> Unit,
    backgroundMode: Boolean,
    onBackgroundModeChange: (Boolean) -> Unit,
    deinterlacing: Boolean,
    onDeinterlacingChange: (Boolean) -> Unit,
    showCounterframe: Boolean,
    onShowCounterframeChange: (Boolean) -> Unit,
    useHwDecoder: Boolean,
    onUseHwDecoderChange: (Boolean) -> Unit
) {
    SettingCategoryHeader(stringResource(id = R.string.title_preferences_general))
    SettingCategory {
        SettingDivider()
        textPreference(
            title = stringResource(id = if (hdAvailable) R.string.label_hd else R.string.label_nohd)
        )
        // Dividers between entries take the theme padding as their argument, while the dividers at
        // the top and bottom of the category are called without it.
        SettingDivider(AppTheme.dimensions.padding)
        textPreference(
            stringResource(id = R.string.title_darkmode_settings),
            stringResource(id = R.string.info_darkmode_settings),
            onDarkModeClick
        )
        SettingDivider(AppTheme.dimensions.padding)
        // The background switch has three cases. When PiP is unsupported, the switch is shown
        // alone. When PiP is supported and off, it is shown under the PiP switch. When PiP is
        // supported and on, it is hidden and only the PiP switch remains.
        if (pipSupported) {
            SettingSwitch(
                title = stringResource(id = R.string.title_picture_in_picture),
                checked = pipEnabled,
                onCheckedChange = onPipEnabledChange
            )
            // Background operation is only offered while picture-in-picture is off
            if (!pipEnabled) {
                SettingDivider(AppTheme.dimensions.padding)
                SettingSwitch(
                    title = stringResource(id = R.string.label_background_operation),
                    checked = backgroundMode,
                    onCheckedChange = onBackgroundModeChange
                )
            }
        } else {
            SettingSwitch(
                title = stringResource(id = R.string.label_background_operation),
                checked = backgroundMode,
                onCheckedChange = onBackgroundModeChange
            )
        }
        SettingDivider(AppTheme.dimensions.padding)
        SettingSwitch(
            title = stringResource(id = R.string.label_deinterlace),
            checked = deinterlacing,
            onCheckedChange = onDeinterlacingChange
        )
        SettingDivider(AppTheme.dimensions.padding)
        SettingSwitch(
            title = stringResource(id = R.string.label_counter),
            checked = showCounterframe,
            onCheckedChange = onShowCounterframeChange
        )
        SettingDivider(AppTheme.dimensions.padding)
        SettingSwitch(
            title = stringResource(id = R.string.label_hardware_decoder),
            checked = useHwDecoder,
            onCheckedChange = onUseHwDecoderChange
        )
        SettingDivider()
    }
}

@Composable
fun AppCategory(
    onAboutClick: () -> Unit,
    onFeedbackClick: () -> Unit,
    onRatingClick: () -> Unit
) {
    SettingCategoryHeader(stringResource(id = R.string.app_name))
    SettingCategory {
        SettingDivider()
        SettingIconItem(
            icon = R.drawable.ic_i_circle,
            title = stringResource(id = R.string.title_preferences_about_app),
            onClick = onAboutClick
        )
        // Dividers between the icon entries take iconIndent instead of the padding used in the
        // general category.
        SettingDivider(AppTheme.dimensions.iconIndent)
        SettingIconItem(
            icon = R.drawable.ic_paperplane_white_100_ui_elements,
            title = stringResource(id = R.string.title_preferences_feedback),
            onClick = onFeedbackClick
        )
        SettingDivider(AppTheme.dimensions.iconIndent)
        SettingIconItem(
            icon = R.drawable.ic_smiley,
            title = stringResource(id = R.string.title_preferences_app_rating),
            onClick = onRatingClick
        )
        SettingDivider()
    }
}

/**
 * The tag marks the dialog as opened from this screen. dispatchEvent runs checkAddress only for
 * AddReceiverDialog events whose tag is "SettingsScreen", so dialog results with any other tag are
 * ignored here.
 */
private fun openAddReceiverDialog() {
    navigate(
        AddReceiverDialogKey(
            address = "192.168.178.1",
            tag = "SettingsScreen"
        )
    )
}

private fun openAboutDialog() {
    navigate(
        SettingsAboutKey
    )
}

private fun openFeedbackScreen(context: Context) {
    startFeedbackActivity(context = context)
}

private fun openAppRating(viewModel: SettingsViewModel, context: Context) {
    viewModel.openPlayStore(context = context)
}

/**
 * Does not open the page itself. It hands ConfirmBoxGui to the view model, and dispatchEvent
 * answers that event with a confirm dialog whose confirm event is ShowBoxGui.
 */
private fun openBoxGui(viewModel: SettingsViewModel) {
    viewModel.emitEvent(Event.ConfirmBoxGui)
}

private fun openSelectReceiver() {
    navigate(
        SelectReceiverKey
    )
}

private fun openChooserDialog() {
    navigate(
        ChooserDialogKey
    )
}

/**
 * Maps each event to a single action. ConfirmBoxGui opens a confirm dialog whose message names
 * tvData().tvName, and ShowBoxGui opens the settings page at tvData().dvbcAddress.
 * ConfirmEnableSystemPip opens a dialog carrying EnableSystemPip, which starts the system PiP
 * settings. Any event not listed, and AddReceiverDialog with a different tag, does nothing.
 */
internal fun dispatchEvent(event: Event, context: Context, viewModel: SettingsViewModel) {
    when (event) {
        is Event.ConfirmBoxGui -> navigate(
            ConfirmDialogKey(
                message = context.getString(
                    R.string.show_gui,
                    tvData().tvName
                ),
                confirmEvent = Event.ShowBoxGui
            )
        )

        is Event.ShowBoxGui -> openSettingsPage(
            address = tvData().dvbcAddress
        )

        is Event.AlertText -> navigate(
            AlertDialogKey(
                message = event.message
            )
        )

        is Event.AddReceiverDialog -> if (event.tag == "SettingsScreen") {
            viewModel.checkAddress(address = event.address)
        }

        is Event.ConfirmEnableSystemPip -> navigate(
            ConfirmDialogKey(
                message = appContext().getString(R.string.info_enable_pip),
                title = appContext().getString(R.string.title_enable_pip),
                confirmButtonText = appContext().getString(R.string.button_systemsettings),
                cancelButtonText = appContext().getString(R.string.cancel),
                confirmEvent = Event.EnableSystemPip
            )
        )

        // The intent uses the Android settings action for the picture-in-picture settings screen.
        // It is started from the passed-in context, not from appContext().
        Event.EnableSystemPip -> context.startActivity(
            Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS")
        )

        else -> Unit
    }
}

private fun startFeedbackActivity(context: Context) {
    // A failure to start the activity is ignored
    runCatching {
        // An explicit intent for TvFeedbackActivity, started from the composition's context that
        // SettingsScreen passes down.
        context.startActivity(
            Intent(context, TvFeedbackActivity::class.java)
        )
    }
}
