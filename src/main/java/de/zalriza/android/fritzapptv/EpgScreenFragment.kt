/*
 * Builds the Compose UI of a TV program guide screen inside a fragment: a top bar with tabs,
 * action buttons and an overflow menu above a program grid taken from the screen model. Most state
 * sits in the lazily created EpgScreenModel. Tab clicks write its channelIndex, and the timestamp
 * button scrolls its grid model. A pending navigation target in the model is observed and followed
 * once, then cleared. Lifecycle callbacks switch the model's playing state on in onStart and off
 * in onStop, and report the page name for tracking on each resume.
 */
package de.zalriza.android.fritzapptv

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import androidx.navigation.NavDirections

import de.zalriza.android.fritzapptv.main.MainActivity
import de.zalriza.android.fritzapptv.util.MenuItemText
import de.zalriza.android.fritzapptv.util.ObserveState
import de.zalriza.android.fritzapptv.util.OverflowButton
import de.zalriza.android.fritzapptv.util.S4AvmScreen
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import de.zalriza.android.fritzapptv.util.adaptiveIconPainterResource
import de.zalriza.android.fritzapptv.util.getActionBarSize
import de.zalriza.android.fritzapptv.util.isPortrait
import de.zalriza.android.fritzapptv.util.navigateByDirections
import de.zalriza.android.fritzapptv.util.navigateById
import de.zalriza.android.fritzapptv.util.viewModelHelper

import java.util.Locale

import kotlin.math.max

import theme.AppTheme

class EpgScreenFragment : ScreenTrackingFragment() {
    companion object

    /**
     * Created on first access rather than at construction, so the helper receives an attached
     * fragment; every later access returns the same instance.
     */
    private val viewModel: EpgScreenModel by lazy { createViewModel() }

    private fun isMenuExpanded(value: MutableState<Boolean>): Boolean {
        return value.value
    }

    private fun setMenuExpanded(
        value: MutableState<Boolean>,
        bool: Boolean
    ) {
        value.value = bool
    }

    /**
     * Turns a channel index into a position in the tab list by asking the model; the tab indicator
     * needs a list position, not a channel index.
     */
    private fun getTabIndex(position: Int): Int {
        return viewModel.getIndexOfChannel(position)
    }

    /**
     * Ids other than the two menu actions are ignored, so an unknown item only closes the menu.
     */
    private fun onMenuItemSelected(itemId: Int) {
        when (itemId) {
            R.id.action_config -> {
                navigateById(R.id.settings)
            }

            R.id.action_edit_favorties -> {
                navigateById(R.id.editFavoritesScreen)
            }

            else -> {}
        }
    }

    @Composable
    private fun setupScreenModel() {
        // A new navigation target of the model is navigated to once.
        ObserveState(viewModel, { getTabDate() }, { date -> onItemSelected(date) })
    }

    @Composable
    private fun epgScreen() {
        // The scaffold supplies paddings for the top bar; the grid box subtracts them and the
        // navigation bar inset before measuring.
        ScreenScaffold(
            topBar = { epgTopAppBar() }
        ) { paddings ->
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddings)
                    .navigationBarsPadding()
            ) {
                // The grid gets its available size from BoxWithConstraints, i.e. the space left
                // after the paddings, not the whole window.
                EpgCompView(
                    viewModel.gridViewModel,
                    DpSize(maxWidth, maxHeight),
                    Modifier
                        .fillMaxSize()
                        .background(colorResource(R.color.grey_background))
                )
                // Drawn after the grid inside the same box, so the spinner overlays its bottom-end
                // corner while the model reports that guide data is loading.
                if (viewModel.isLoadingEpg) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .padding(4.dp)
                            .align(Alignment.BottomEnd)
                    )
                }
            }
        }
    }

    /**
     * Flips the shared flag. A click on the overflow button while the menu is open therefore
     * closes it.
     */
    private fun toggleMenu(value: MutableState<Boolean>) {
        setMenuExpanded(value, !isMenuExpanded(value))
    }

    private fun collapseMenu(value: MutableState<Boolean>) {
        setMenuExpanded(value, false)
    }

    @Composable
    private fun epgScreenMenu() {
        // remember keeps one flag across recompositions, starting collapsed; the button, the menu
        // and each item read or write this same state.
        val expanded = remember { mutableStateOf(false) }
        OverflowButton(onClick = { toggleMenu(value = expanded) })
        DropdownMenu(
            expanded = isMenuExpanded(expanded),
            onDismissRequest = { collapseMenu(value = expanded) },
            modifier = Modifier.widthIn(min = dimensionResource(R.dimen.menu_min_width))
        ) {
            epgScreenMenuItem(
                expanded = expanded,
                text = R.string.action_addfavorites,
                itemId = R.id.action_edit_favorties
            )
            epgScreenMenuItem(
                expanded = expanded,
                text = R.string.action_config,
                itemId = R.id.action_config
            )
        }
    }

    private fun createViewModel(): EpgScreenModel {
        // The unchecked cast throws ClassCastException if the helper returns an object of another
        // type.
        return viewModelHelper.getViewModel(this, modelClass = EpgScreenModel::class.java) as EpgScreenModel
    }

    private fun getTabDate(): NavDirections? {
        return viewModel.currentCurrentProgram
    }

    /**
     * Navigation happens first, then the target is cleared so the same directions are not followed
     * again on a later observation; a null target does nothing.
     */
    private fun onItemSelected(date: NavDirections?) {
        if (date != null) {
            navigateByDirections(date)
            viewModel.currentCurrentProgram = null
        }
    }

    @Composable
    private fun homeBarButton(modifier: Modifier = Modifier) {
        // contentDescription is null, so accessibility services treat the launcher icon as
        // decoration.
        Image(
            painter = adaptiveIconPainterResource(R.drawable.ic_launcher, R.mipmap.ic_launcher_bmp),
            contentDescription = null,
            modifier = modifier.size(dimensionResource(R.dimen.s4_spacing_7_xl))
        )
    }

    @Composable
    private fun menuBarButton() {
        Box(
            modifier = Modifier.fillMaxHeight(),
            contentAlignment = Alignment.CenterEnd
        ) {
            epgScreenMenu()
        }
    }

    @Composable
    private fun timeStampBarButton(modifier: Modifier = Modifier) {
        barButton(
            icon = R.drawable.ic_timestamp,
            modifier = modifier,
            onClick = { onTimeStampClick() }
        )
    }

    private fun onTimeStampClick() {
        // Delegates to the grid model, which animates the grid's scroll to the current hour.
        viewModel.gridViewModel.animateScrollToCurrentHour()
    }

    @Composable
    private fun tilesBarButton(modifier: Modifier = Modifier) {
        val context = LocalContext.current
        barButton(
            icon = R.drawable.ic_view_tiles,
            modifier = modifier,
            onClick = { openMainMenu(context) }
        )
    }

    private fun openMainMenu(context: Context) {
        // Only a MainActivity context is used; any other context makes the button do nothing. The
        // back-press dispatch then leaves this screen as a system back would.
        val mainActivity = context as? MainActivity
        if (mainActivity != null) {
            val onBackPressedDispatcher = mainActivity.onBackPressedDispatcher
            onBackPressedDispatcher?.onBackPressed()
        }
    }

    @Composable
    private fun barButton(
        icon: Int,
        modifier: Modifier = Modifier,
        label: String? = null,
        color: Color = colorResource(R.color.s4_white_100_constant),
        onClick: () -> Unit
    ) {
        IconButton(onClick = onClick) {
            Icon(
                painter = painterResource(icon),
                contentDescription = label,
                modifier = modifier,
                tint = color
            )
        }
    }

    @Composable
    private fun epgScreenMenuItem(
        expanded: MutableState<Boolean>,
        text: Int,
        itemId: Int
    ) {
        // The action runs before the menu collapses, and the menu closes even when the id is not
        // handled.
        DropdownMenuItem(
            onClick = {
                onMenuItemSelected(itemId = itemId)
                setMenuExpanded(value = expanded, bool = false)
            }
        ) {
            MenuItemText(text)
        }
    }

    @Composable
    private fun isPortraitOrSmallScreen(): Boolean {
        val configuration = LocalConfiguration.current
        // Returns false only for landscape wider than 650dp. For example, landscape at 600dp gives
        // true (portrait bar), landscape at 800dp gives false, and exactly 650dp still gives true.
        val result = if (!isPortrait(configuration) && configuration.screenWidthDp > 650) {
            false
        } else {
            true
        }
        return result
    }

    @Composable
    private fun epgTopAppBar() {
        if (isPortraitOrSmallScreen()) {
            epgPortraitTopAppBar()
        } else {
            epgLandscapeTopAppBar()
        }
    }

    private fun selectTabFromPortrait(index: Int) {
        viewModel.channelIndex = index
    }

    @Composable
    private fun epgPortraitTopAppBar() {
        // The action bar size sets the height of the button row; the tab row below adds its own
        // fixed height.
        val statusBarHeight = activity.getActionBarSize()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.navigation_background))
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(statusBarHeight),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.app_name),
                    modifier = Modifier.padding(start = dimensionResource(R.dimen.s4_spacing_m)),
                    color = colorResource(R.color.s4_white_100_constant),
                    style = AppTheme.typography.appBarTitle
                )
                Spacer(modifier = Modifier.weight(1.0f))
                timeStampBarButton()
                tilesBarButton()
                menuBarButton()
            }
            // In portrait the tabs get their own full-width row stacked under the title and
            // buttons.
            epgTabRow(
                pageIndex = viewModel.channelIndex,
                onTabClick = { index: Int -> selectTabFromPortrait(index) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(R.dimen.action_bar_stacked_max_height))
            )
        }
    }

    @Composable
    private fun epgLandscapeTopAppBar() {
        val statusBarHeight = activity.getActionBarSize()
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(statusBarHeight)
                .background(colorResource(R.color.navigation_background))
        ) {
            Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                homeBarButton(
                    modifier = Modifier.padding(start = dimensionResource(R.dimen.s4_spacing_m))
                )
                Spacer(modifier = Modifier.weight(1.0f))
                timeStampBarButton()
                tilesBarButton()
                menuBarButton()
            }
            // In landscape the tab row overlays the button row in the same Box, with a fixed width
            // and centered, so the buttons at either end remain visible beside it.
            epgTabRow(
                pageIndex = viewModel.channelIndex,
                onTabClick = { index: Int -> viewModel.channelIndex = index },
                modifier = Modifier
                    .fillMaxHeight()
                    .width(dimensionResource(R.dimen.tabbar_width))
                    .align(Alignment.Center)
            )
        }
    }

    @Composable
    private fun epgTab(
        selectedIndex: Int,
        index: Int,
        label: String,
        onTabClick: (Int) -> Unit
    ) {
        // Selected and unselected tabs share one color, so only the indicator shows which tab is
        // selected.
        val color = colorResource(R.color.s4_white_100_constant)
        Tab(
            selected = selectedIndex == index,
            onClick = { onTabClick(index) },
            selectedContentColor = color,
            unselectedContentColor = color
        ) {
            // Locale.ROOT keeps the uppercasing independent of the device language.
            Text(
                text = label.uppercase(Locale.ROOT),
                style = AppTheme.typography.tabLabel
            )
        }
    }

    @Composable
    fun epgTabRow(
        pageIndex: Int,
        onTabClick: (Int) -> Unit,
        modifier: Modifier = Modifier
    ) {
        // Tabs come from the model at each composition; the mapping from channel index to list
        // position is passed so the indicator can find its tab.
        renderTabRow(
            tabs = viewModel.tabs,
            getTabIndex = { index: Int -> getTabIndex(index) },
            pageIndex = pageIndex,
            onTabClick = onTabClick,
            modifier = modifier
        )
    }

    @Composable
    private fun tabIndicator(
        getTabIndex: (Int) -> Int,
        pageIndex: Int,
        tabPositions: List<TabPosition>
    ) {
        // A negative position from the model, such as -1 for a channel with no tab, is raised to
        // 0, placing the indicator under the first tab instead of indexing out of range.
        val index = max(getTabIndex(pageIndex), 0)
        with(TabRowDefaults) {
            Indicator(
                modifier = Modifier.tabIndicatorOffset(tabPositions[index]),
                height = dimensionResource(R.dimen.tabbar_indicator_height)
            )
        }
    }

    @Composable
    fun renderTabRow(
        tabs: List<TabData>,
        getTabIndex: (Int) -> Int,
        pageIndex: Int,
        onTabClick: (Int) -> Unit,
        modifier: Modifier = Modifier
    ) {
        // Transparent background lets the navigation color of the enclosing bar show through; the
        // yellow content color becomes the indicator's default color.
        TabRow(
            selectedTabIndex = pageIndex,
            modifier = modifier,
            backgroundColor = colorResource(android.R.color.transparent),
            contentColor = colorResource(R.color.s4_sunflower_yellow_100),
            indicator = { tabPositions -> tabIndicator(getTabIndex, pageIndex, tabPositions) }
        ) {
            // Each tab reports its own channelIndex on click, so the callbacks write channel
            // indexes into the model, not list positions.
            for (tab in tabs) {
                epgTab(
                    selectedIndex = pageIndex,
                    index = tab.channelIndex,
                    label = tab.label,
                    onTabClick = onTabClick
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // setupScreenModel is composed before the screen so the navigation observer is active as
        // soon as the content appears.
        return S4AvmScreen {
            setupScreenModel()
            epgScreen()
        }
    }

    override fun onResume() {
        super.onResume()
        // The page name is read from the model on each resume, so returning to this screen records
        // a new screen view.
        tvData.trackScreen(viewModel.currentPageName())
    }

    /**
     * setPlaying(true) and refreshCurrentChannel() are paired with setPlaying(false) and
     * stopTvPlayerAsync() in onStop, so the EPG scan runs only while the fragment is started.
     */
    override fun onStart() {
        super.onStart()
        viewModel.setPlaying(true)
        viewModel.refreshCurrentChannel()
    }

    override fun onStop() {
        super.onStop()
        viewModel.setPlaying(false)
        viewModel.stopTvPlayerAsync()
    }
}
