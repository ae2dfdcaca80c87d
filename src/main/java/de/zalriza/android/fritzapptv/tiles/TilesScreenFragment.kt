/*
 * Builds the channel tile screen as a Compose view inside a fragment. It shows one of three
 * things: a login dialog, an empty background, or a scaffold with a top bar, a segment bar and
 * channel grids. Almost every choice reads state from TilesViewModel, while LoginViewModel runs
 * the dialog and gets an onSuccess callback just before an activation or scan click, so that
 * credentials from a later success are saved and navigation goes on. DVB-C content is a three-page
 * pager whose state is shared with the tab row in the top bar, while HLS content is a single grid.
 * The back callback is registered in onAttach and closes the dialog first, otherwise finishing the
 * activity, and onStart resets the view model's indices before choosing the empty-state screen
 * again.
 */
package de.zalriza.android.fritzapptv.tiles

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import client.BoxCredentials
import de.zalriza.android.adc.fds.molecules.controls.button.PrimaryButton
import de.zalriza.android.fritzapptv.Channel
import de.zalriza.android.fritzapptv.ChannelList
import de.zalriza.android.fritzapptv.Priority
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.ScreenDirections
import de.zalriza.android.fritzapptv.ScreenTrackingFragment
import de.zalriza.android.fritzapptv.main.LoginScreen
import de.zalriza.android.fritzapptv.main.LoginViewModel
import de.zalriza.android.fritzapptv.model.HlsChannel
import de.zalriza.android.fritzapptv.util.MenuItemText
import de.zalriza.android.fritzapptv.util.ObserveState
import de.zalriza.android.fritzapptv.util.OverflowButton
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import de.zalriza.android.fritzapptv.util.VertSpacer
import de.zalriza.android.fritzapptv.util.findNavController
import de.zalriza.android.fritzapptv.util.getActionBarSize
import de.zalriza.android.fritzapptv.util.AppDisplay
import de.zalriza.android.fritzapptv.util.getDeviceIconResId
import de.zalriza.android.fritzapptv.util.ViewModelHelper
import de.zalriza.android.fritzapptv.util.isPortrait
import de.zalriza.android.fritzapptv.util.navigateByDirections
import de.zalriza.android.fritzapptv.util.navigateById
import de.zalriza.android.fritzapptv.util.adaptiveIconPainterResource
import de.zalriza.android.fritzapptv.util.toComposeView
import theme.AppTheme

/**
 * Holds two lazily created view models and a back-press callback; all UI comes from private
 * composables called from onCreateView, and they read view-model state again on each
 * recomposition.
 */
class TilesScreenFragment : ScreenTrackingFragment() {

    /**
     * Resolved through the shared ViewModelHelper on first access; most composables and callbacks
     * below read it, so it exists by the first composition at the latest.
     */
    private val tilesViewModel: TilesViewModel by lazy {
        ViewModelHelper.getInstance().getViewModel(
            this, modelClass = TilesViewModel::class.java
        )
    }

    /**
     * Built on first use with a factory whose first callback dismisses the tiles dialog and whose
     * second does nothing; building it also forces tilesViewModel into existence.
     */
    private val mainViewModel: LoginViewModel by lazy {
        val factory = LoginViewModel.LoginViewModelFactory(
            { tilesViewModel.dismissDialog() },
            { },
        )
        ViewModelHelper.getInstance().getViewModel(
            this, factory, LoginViewModel::class.java
        )
    }

    /**
     * Enabled from construction, but it only receives back events once onAttach has added it to
     * the activity's dispatcher.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // While the login dialog is shown, back goes to the login view model, and the early
            // return keeps the activity open.
            if (tilesViewModel.isDialogVisible()) {
                mainViewModel.onNavigationClick()
                return
            }
            // With no dialog open, back from the tile screen closes the whole activity rather than
            // popping a navigation entry.
            requireActivity().finish()
        }
    }

    @Composable
    private fun TilesTopAppBar() {
        // Example: a landscape phone 600 dp wide still counts as small, so it gets the stacked
        // portrait bar; a landscape screen 900 dp wide gets the single-row bar with the tabs laid
        // over it.
        if (isPortraitOrSmallScreen()) {
            TilesPortraitTopAppBar()
        } else {
            TilesLandscapeTopAppBar()
        }
    }

    @Composable
    private fun TilesLandscapeTopAppBar() {
        // The bar's height follows the activity's action bar size, and the tab row drawn over the
        // centre of this Box fills that same strip.
        val appBarHeight = activity.getActionBarSize()
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(appBarHeight)
                .background(colorResource(R.color.navigation_background)),
        ) {
            Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Long-pressing the launcher icon calls toggleSetting; a plain tap does nothing
                // because only onLongPress is handled.
                HomeBarButton(
                    Modifier
                        .padding(start = dimensionResource(R.dimen.s4_spacing_m))
                        .pointerInput(Unit) {
                            detectTapGestures(onLongPress = { tilesViewModel.toggleSetting() })
                        }
                )
                Spacer(modifier = Modifier.weight(1f))
                // The EPG button and the tab row use one condition: DVB-C mode, a LAN connection
                // and a loaded channel list must all hold.
                AnimatedEpgBarButton(
                    tilesViewModel.isDvbcMode() && tilesViewModel.isLanConnected() && tilesViewModel.isChannelListLoaded()
                )
                MenuBarButton()
            }

            // Declared after the Row, so the tab row is drawn over its centre, held to the
            // tabbar_width dimension rather than the full bar width.
            AnimatedVisibility(
                visible = tilesViewModel.isDvbcMode() && tilesViewModel.isLanConnected() && tilesViewModel.isChannelListLoaded(),
                modifier = Modifier
                    .width(dimensionResource(R.dimen.tabbar_width))
                    .align(Alignment.Center),
            ) {
                // The tab row and DvbcChannelPager read the same pager state object from
                // getPagerState; a tab click passes its position to setCurrentListIndex.
                TilesTabRow(
                    pagerState = tilesViewModel.getPagerState(),
                    onTabClick = { position -> tilesViewModel.setCurrentListIndex(position) },
                    modifier = Modifier.fillMaxHeight(),
                )
            }
        }
    }

    @Composable
    private fun TilesPortraitTopAppBar() {
        val appBarHeight = activity.getActionBarSize()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.navigation_background))
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(appBarHeight)
            ) {
                Row(
                    modifier = Modifier.fillMaxSize(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        stringResource(R.string.app_name),
                        modifier = Modifier.padding(start = dimensionResource(R.dimen.s4_spacing_m)),
                        color = colorResource(R.color.s4_white_100_constant),
                        style = AppTheme.typography.appBarTitle,
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    AnimatedEpgBarButton(
                        tilesViewModel.isDvbcMode() && tilesViewModel.isLanConnected() && tilesViewModel.isChannelListLoaded()
                    )
                    MenuBarButton()
                }
            }
            // In portrait the tab row sits below the title row instead of over it, so the column
            // grows by the stacked height whenever the tabs appear.
            AnimatedVisibility(
                visible = tilesViewModel.isDvbcMode() && tilesViewModel.isLanConnected() && tilesViewModel.isChannelListLoaded(),
            ) {
                TilesTabRow(
                    pagerState = tilesViewModel.getPagerState(),
                    onTabClick = { position -> tilesViewModel.setCurrentListIndex(position) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimensionResource(R.dimen.action_bar_stacked_max_height)),
                )
            }
        }
    }

    @Composable
    private fun DisplayChannelGrid(channels: ChannelList) {
        // Adaptive columns fit as many tile_width columns as the width allows, with tiles_space
        // between tiles and around the edges; an empty list gives an empty grid.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(dimensionResource(R.dimen.tile_width)),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(dimensionResource(R.dimen.tiles_space)),
            horizontalArrangement = Arrangement.Absolute.spacedBy(dimensionResource(R.dimen.tiles_space)),
            verticalArrangement = Arrangement.Absolute.spacedBy(dimensionResource(R.dimen.tiles_space))
        ) {
            items(channels) { channel ->
                CreateChannelItem(channel)
            }
        }
    }

    @Composable
    private fun DisplayDvbcEmptySegment(viewId: Int) {
        // The device icon is looked up from the TV name once and shared by every empty-state
        // variant that shows one.
        val deviceIconId = getDeviceIconResId(tilesViewModel.getTvName())
        // viewId is the screen id taken from getRadioListIndex; an id not listed here draws
        // nothing.
        when (viewId) {
            R.id.activateDvbc -> ActivateDvbc(deviceIconId) {
                // onSuccess is replaced before the click so that a later login success saves the
                // credentials and goes to the booting screen; the scan branch below does the same
                // but goes to scanningScreen.
                mainViewModel.onSuccess = { credentials -> openScreen(credentials, R.id.booting) }
                tilesViewModel.onActivateDvbcClick(requireContext())
            }
            R.id.noChannelsScreen -> NoChannels(deviceIconId) { tilesViewModel.clearDeviceCache() }
            R.id.noDevicesScreen -> NoDevices { tilesViewModel.restartDeviceSearch() }
            R.id.noDvbcScreen -> NoDvbc(deviceIconId, tilesViewModel.getTvName(), getNoDvbcMessage(tilesViewModel.getTvName()))
            R.id.noWlan -> NoWlan { tilesViewModel.openWifiSettings(requireContext()) }
            R.id.startScanScreen -> StartScan(deviceIconId) {
                mainViewModel.onSuccess = { credentials -> openScreen(credentials, R.id.scanningScreen) }
                tilesViewModel.onStartScanClick(requireContext())
            }
        }
    }

    /**
     * Substrings searched for in the device name by getNoDvbcMessage; their order does not matter,
     * since any match gives the same message.
     */
    private val dvbcModelNames = listOf("6490", "6590", "6591", "6660", "6670", "6690")

    // Devices of these models get the cable-specific hint
    private fun getNoDvbcMessage(deviceName: String): Int {
        // Example: a name containing "6590" matches, so the cable-specific string is returned; a
        // name matching none gets null from firstOrNull and falls through the elvis to the generic
        // message.
        return dvbcModelNames.firstOrNull { modelName ->
            deviceName.contains(modelName)
        }?.let {
            R.string.message_no_dvbc_cable
        } ?: R.string.message_no_dvbc
    }

    /**
     * Credentials are saved before navigating, so the view model holds them by the time the next
     * screen is opened.
     */
    private fun openScreen(boxCredentials: BoxCredentials, @IdRes nextScreen: Int) {
        tilesViewModel.saveDvbcCredentials(boxCredentials)
        navigateById(nextScreen)
    }

    @Composable
    private fun DisplayDvbcSegment() {
        // A non-zero value is taken as the id of an empty-state screen; zero means channels can be
        // shown in the pager.
        if (tilesViewModel.getRadioListIndex() != 0) {
            DisplayDvbcEmptySegment(tilesViewModel.getRadioListIndex())
        } else {
            DvbcChannelPager()
        }
    }

    @Composable
    private fun DisplayTvChannels() {
        DisplayChannelGrid(tilesViewModel.getTvChannels())
    }

    @Composable
    private fun DisplayRadioChannels() {
        DisplayChannelGrid(tilesViewModel.getRadioChannels())
    }

    @Composable
    private fun DisplayFavoriteChannels() {
        // With no favourites the page shows a hint with a button to the edit screen instead of an
        // empty grid.
        if (tilesViewModel.hasFavoriteChannels()) {
            DisplayChannelGrid(tilesViewModel.getFavoriteChannels())
        } else {
            DisplayFavoritesHint()
        }
    }

    @Composable
    private fun DisplayFavoritesHint() {
        val iconColor = colorResource(R.color.s4_charcoal_gray_20)
        val textColor = colorResource(R.color.s4_charcoal_gray_100)
        val typography = AppTheme.typography
        // Vertical scrolling keeps the centred hint reachable when the page is shorter than its
        // content.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                modifier = Modifier.padding(
                    horizontal = dimensionResource(R.dimen.s4_spacing_xl),
                    vertical = dimensionResource(R.dimen.s4_spacing_xxs),
                ),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_star_fill),
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.watermark_image_size)),
                    colorFilter = ColorFilter.tint(iconColor),
                )
                VertSpacer(R.dimen.s4_spacing_m)
                Text(
                    stringResource(R.string.nofav_titel),
                    color = textColor,
                    textAlign = TextAlign.Center,
                    style = typography.title,
                )
                VertSpacer(R.dimen.s4_spacing_xs)
                Text(
                    stringResource(R.string.nofav_message),
                    color = textColor,
                    textAlign = TextAlign.Center,
                    style = typography.body,
                )
                VertSpacer(R.dimen.s4_spacing_3_xl)
                // Opens the same destination as the menu's add-favourites entry, reached directly
                // by id.
                PrimaryButton(
                    text = stringResource(R.string.action_addfavorites),
                    onClick = { navigateById(R.id.editFavoritesScreen) },
                )
            }
        }
    }

    @Composable
    private fun DvbcChannelPager() {
        val pagerState = tilesViewModel.getPagerState()
        // Page index maps to content: 0 TV, 1 radio, 2 favourites; any other position the state
        // reports renders nothing.
        HorizontalPager(
            state = pagerState,
            verticalAlignment = Alignment.Top,
        )
        { position ->
            when (position) {
                0 -> DisplayTvChannels()
                1 -> DisplayRadioChannels()
                2 -> DisplayFavoriteChannels()
            }
        }
    }

    @Composable
    private fun EpgBarButton(modifier: Modifier = Modifier) {
        // Opens the EPG screen by id; the modifier argument styles the icon, not the clickable
        // button around it.
        IconButton(
            onClick = { navigateById(R.id.epgScreen) }
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_view_list),
                contentDescription = null,
                modifier = modifier,
                tint = colorResource(R.color.s4_white_100_constant),
            )
        }
    }

    @Composable
    private fun HomeBarButton(modifier: Modifier = Modifier) {
        Image(
            painter = adaptiveIconPainterResource(R.drawable.ic_launcher, R.mipmap.ic_launcher_bmp),
            contentDescription = null,
            modifier = modifier.size(dimensionResource(R.dimen.s4_spacing_7_xl)),
        )
    }

    @Composable
    private fun MenuBarButton() {
        // Fills the bar height and aligns to the end, so the overflow button and its dropdown
        // anchor at the right of the row.
        Box(
            modifier = Modifier.fillMaxHeight(),
            contentAlignment = Alignment.CenterEnd
        ) {
            TilesScreenMenu()
        }
    }

    @Composable
    private fun TilesScreenMenu() {
        // The open flag lives in this composition only, so the menu is closed again whenever the
        // composable leaves and re-enters.
        var expanded by remember { mutableStateOf(false) }

        @Composable
        fun menuItem(@StringRes str: Int, @IdRes viewId: Int) {
            // Every item runs its action and then closes the menu, so all entries behave the same
            // whatever the action does.
            DropdownMenuItem(
                onClick = {
                    onMenuAction(viewId)
                    expanded = false
                },
            ) {
                MenuItemText(str)
            }
        }

        @Composable
        fun DebugMenu() {
            // Debug appears only with settings enabled; the log entry also needs the system
            // feature plus either a tablet layout or enabled settings.
            if (tilesViewModel.isSettingsEnabled()) menuItem(R.string.action_debug, R.id.action_debug)
            if (tilesViewModel.isSystemFeatureAvailable() && (tilesViewModel.isTabletLayout() || tilesViewModel.isSettingsEnabled()))
                menuItem(R.string.action_view_log, R.id.action_view_log)
        }

        @Composable
        fun DvbcMenu() {
            // Example: with sorting PRIO_HD the menu offers SD priority, whose id makes
            // onMenuAction call setSortingBySd; the entry shows only at index 0 on a supported
            // device.
            if (tilesViewModel.getRadioListIndex() == 0 && tilesViewModel.isDeviceSupported())
                when (tilesViewModel.getChannelListSorting()) {
                    Priority.PRIO_HD -> menuItem(R.string.action_prio_sd, R.id.action_prio_sd)
                    Priority.PRIO_SD -> menuItem(R.string.action_prio_hd, R.id.action_prio_hd)
                }
            if (tilesViewModel.getRadioListIndex() == 0)
                menuItem(R.string.action_addfavorites, R.id.action_edit_favorties)
            menuItem(R.string.action_config, R.id.action_config_nav3)
            if (tilesViewModel.isSettingsEnabled() && tilesViewModel.isSystemFeatureAvailable())
                menuItem(R.string.action_config_old, R.id.action_config)
            // Channel search is offered only when canChannelScan holds, and onMenuAction sends it
            // to startScanScreen.
            if (tilesViewModel.canChannelScan()) menuItem(
                R.string.button_channel_search, R.id.action_start_scan_screen
            )
            DebugMenu()
        }

        @Composable
        fun HlsMenu() {
            menuItem(R.string.action_config, R.id.action_config_nav3)
            if (tilesViewModel.isSettingsEnabled() && tilesViewModel.isSystemFeatureAvailable())
                menuItem(R.string.action_config_old, R.id.action_config)
            DebugMenu()
        }

        // The overflow button toggles the menu, while a dismiss request outside it only closes it.
        OverflowButton(
            onClick = { expanded = !expanded },
        )
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.widthIn(min = dimensionResource(R.dimen.menu_min_width)),
        ) {
            // HLS gets the shorter menu, without sorting, favourites or scan entries.
            when (tilesViewModel.getChannelType()) {
                ChannelDelivery.Hls -> HlsMenu()
                ChannelDelivery.Dvbc -> DvbcMenu()
            }
        }
    }

    @Composable
    private fun SegmentBarBox() {
        Box(
            modifier = Modifier
                .offset {
                    // The bar is shifted down by getTileCount pixels; onCreateView adds the same
                    // amount to its spacer so the grids start below the shifted bar.
                    IntOffset(0, tilesViewModel.getTileCount())
                }
                .fillMaxWidth()
                .height(tilesViewModel.getTileSize()),
            contentAlignment = Alignment.Center,
        ) {
            // Getter and setter lambdas let the segment bar read and change the channel type,
            // which decides what onCreateView shows beneath it.
            SegmentButtonBar(
                { tilesViewModel.getChannelType() }, { tilesViewModel.setChannelType(it) },
            )
        }
    }

    @Composable
    private fun AnimatedEpgBarButton(epgEnabled: Boolean) {
        // Fades the EPG button in and out when epgEnabled changes.
        AnimatedVisibility(
            visible = epgEnabled,
            enter = fadeIn(), exit = fadeOut()
        ) {
            EpgBarButton()
        }
    }

    @Composable
    private fun SetupViewModel() {
        // The scope is tied to this composition and assigned again on every recomposition;
        // coroutines launched in it are cancelled when the view leaves the composition.
        tilesViewModel.scope = rememberCoroutineScope()
        // A change in connection type or in list loading reruns onDeviceSelected to choose the
        // empty-state screen again.
        ObserveState(tilesViewModel, { tilesViewModel.getConnectionType() }, { onDeviceSelected() })
        ObserveState(tilesViewModel, { tilesViewModel.isChannelListLoaded() }, { onDeviceSelected() })
        // A non-zero value is a destination id; navigation happens only while the fragment is at
        // least STARTED, so a change that arrives in the background does not navigate.
        ObserveState(tilesViewModel, { tilesViewModel.getTvListIndex() }, { screen ->
            if (screen != 0 && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                navigateById(screen)
            }
        })
    }

    private fun onDeviceSelected() {
        // Skipped while detached, when activity is null; otherwise the view model gets the
        // activity to choose the empty-state screen.
        activity?.let { activity ->
            tilesViewModel.updateEmptyStateScreen(activity)
        }
    }

    @Composable
    private fun CreateChannelItem(channel: Channel) {
        // A ChannelViewModel2 is built for the channel with the fragment's lifecycleScope and
        // supplies logo, name and label colours, whereas HLS tiles below use fixed label colours.
        val viewModel = ChannelViewModel2(channel, lifecycleScope)
        ChannelItem(
            image = viewModel.logo,
            name = viewModel.name,
            size = DpSize(dimensionResource(R.dimen.tile_width), dimensionResource(R.dimen.tile_height)),
            logoSize = DpSize(dimensionResource(R.dimen.tile_image_width), dimensionResource(R.dimen.tile_image_height)),
            logoBackgroundColor = colorResource(R.color.tile_image_background),
            labelBackgroundColor = colorResource(viewModel.labelBackground),
            labelTextColor = colorResource(viewModel.labelText),
            labelFontSize = AppDisplay.getResourceFloat(R.dimen.tile_labelframe_height).sp,
            onClick = { openTvScreen(channel) },
        )
    }

    @Composable
    fun CreateHlsChannelItem(item: HlsChannel) {
        val viewModel = HlsChannelViewModel(item, lifecycleScope)
        ChannelItem(
            image = viewModel.logo,
            name = viewModel.name,
            size = DpSize(dimensionResource(R.dimen.tile_width), dimensionResource(R.dimen.tile_height)),
            logoSize = DpSize(dimensionResource(R.dimen.tile_image_width), dimensionResource(R.dimen.tile_image_height)),
            logoBackgroundColor = colorResource(R.color.tile_image_background),
            labelBackgroundColor = colorResource(R.color.tile_label_background),
            labelTextColor = colorResource(R.color.tile_label_text),
            labelFontSize = AppDisplay.getResourceFloat(R.dimen.tile_labelframe_height).sp,
            onClick = { openHlsScreen(item) },
        )
    }

    private fun openTvScreen(channel: Channel) {
        // History is cleared before a DVB-C channel opens; the channel's name and type go along as
        // navigation arguments.
        tilesViewModel.clearHistory()
        val direction = ScreenDirections.toTvScreen(channel.getName(), channel.getChannelType())
        navigateByDirections(direction)
    }

    private fun openHlsScreen(channel: HlsChannel) {
        // HLS channels are opened by name only and leave the history untouched.
        val direction = ScreenDirections.toHlsTv(channel.name)
        navigateByDirections(direction)
    }

    private fun onMenuAction(@IdRes viewId: Int) {
        // Sorting ids change the view model in place; the other ids navigate by id.
        when (viewId) {
            R.id.action_config -> navigateById(R.id.settings)
            R.id.action_config_nav3 -> navigateById(R.id.settingsNav3)
            R.id.action_debug -> navigateById(R.id.debug)
            R.id.action_edit_favorties -> navigateById(R.id.editFavoritesScreen)
            R.id.action_prio_hd -> tilesViewModel.setSortingByHd()
            R.id.action_prio_sd -> tilesViewModel.setSortingBySd()
            R.id.action_start_scan_screen -> navigateById(R.id.startScanScreen)
        }
    }

    /**
     * Returns true if the device is in portrait mode, or if the screen width is
     * at most 650 dp.
     */
    @Composable
    private fun isPortraitOrSmallScreen(): Boolean {
        val config = LocalConfiguration.current
        // The bound is inclusive, so a width of exactly 650 dp counts as small; reading
        // LocalConfiguration makes callers recompose when the configuration changes.
        return isPortrait(config) || config.screenWidthDp <= 650
    }

    @Composable
    private fun DisplayHlsSegment() {
        // Unlike DisplayChannelGrid this grid has no fillMaxSize modifier and reads the HLS list
        // straight from the view model.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(dimensionResource(R.dimen.tile_width)),
            contentPadding = PaddingValues(dimensionResource(R.dimen.tiles_space)),
            horizontalArrangement = Arrangement.Absolute.spacedBy(dimensionResource(R.dimen.tiles_space)),
            verticalArrangement = Arrangement.Absolute.spacedBy(dimensionResource(R.dimen.tiles_space))
        ) {
            items(tilesViewModel.getHlsChannels()) { item ->
                CreateHlsChannelItem(item)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = toComposeView {
        // Runs first on each composition so the scope and the observers are in place before any
        // branch below reads state.
        SetupViewModel()

        // While the dialog is visible the login screen replaces everything, top bar included.
        if (tilesViewModel.isDialogVisible()) {
            LoginScreen(mainViewModel, findNavController())
        } else {
            // Without a usable connection the scaffold shows only the empty-screen background,
            // with no bar and no content.
            val hasSegmentBar = tilesViewModel.isConnectionUsable()
            ScreenScaffold(
                topBar = {
                    if (hasSegmentBar) {
                        TilesTopAppBar()
                    }
                },
                containerColor = colorResource(
                    if (hasSegmentBar)
                        R.color.grey_background
                    else
                        R.color.emptyscreen_background
                ),
            ) { paddings ->
                if (hasSegmentBar) {
                    // Scroll events from the grids inside pass through the connection returned by
                    // getTileLayout; SegmentBarBox is declared last so it is drawn above the
                    // Column.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(paddings)
                            .nestedScroll(tilesViewModel.getTileLayout())
                    ) {
                        Column {
                            // Reserves the segment bar's pixel height plus its offset, converted
                            // to dp, so the first row of tiles is not hidden under the bar.
                            Spacer(
                                modifier = Modifier.height(
                                    AppDisplay.pxToDp((tilesViewModel.getTileSizePx() + tilesViewModel.getTileCount()).toFloat()).dp
                                )
                            )

                            // The channel type picks the segment: a single HLS grid, or the DVB-C
                            // pager or empty state.
                            when (tilesViewModel.getChannelType()) {
                                ChannelDelivery.Hls -> DisplayHlsSegment()
                                ChannelDelivery.Dvbc -> DisplayDvbcSegment()
                            }
                        }

                        SegmentBarBox()
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment is passed as lifecycle owner, so the callback only receives back events
        // while the fragment is started and is dropped once it is destroyed.
        if (context is OnBackPressedDispatcherOwner) {
            context.onBackPressedDispatcher.addCallback(this, backPressCallback)
        }
    }

    override fun onStart() {
        super.onStart()
        // Indices are reset before the empty state is chosen, so every start decides from reset
        // indices and not from values left over from earlier.
        tilesViewModel.resetIndices()
        onDeviceSelected()
    }

    companion object
}
