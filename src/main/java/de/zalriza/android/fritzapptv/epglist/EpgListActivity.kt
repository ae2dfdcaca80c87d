/*
 * Shows one channel's program guide as a scrollable Compose list with date headers and program
 * rows. The intent extras become args, the args feed a factory, and ViewModelHelper turns the
 * factory into the view model. These three are built lazily in that chain the first time the view
 * model is read. Tapping a program passes it to the view model.
 */
package de.zalriza.android.fritzapptv.epglist

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource

import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.TrackingActivity
import de.zalriza.android.fritzapptv.TvData
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import de.zalriza.android.fritzapptv.util.SimpleTopAppBar
import de.zalriza.android.fritzapptv.util.TimeFormatter
import de.zalriza.android.fritzapptv.util.ViewModelHelper
import s4.theme.S4AvmTheme

import ui.EpgListArgs

class EpgListActivity : TrackingActivity() {
    private val screenTitleKey: String = "EPG_Kanal"

    /**
     * Built on first read from the intent extras. It throws IllegalArgumentException if there are
     * none.
     */
    private val argsLazy = lazy { buildArgs(this) }
    private val args: EpgListArgs by argsLazy

    /**
     * Reading this reads args first, because the factory needs the channel name and type.
     */
    private val itemLazy = lazy { buildItem(this) }
    private val item: EpgListViewModel.EpgListViewModelFactory by itemLazy

    /**
     * First read while composing, which in turn builds the factory and the args.
     */
    private val viewModelLazy = lazy { buildViewModel(this) }
    private val viewModel: EpgListViewModel by viewModelLazy

    override val screenName: String
        get() = screenTitleKey

    fun onItemClicked(item: EpgItem) {
        viewModel.onItemClick(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            S4AvmTheme {
                // The bundle is null only on a fresh start, so the scroll to the selected program
                // runs just once. After recreation, the list keeps its own position.
                if (savedInstanceState == null) {
                    LaunchedEffect(Unit) { viewModel.scrollToSelected() }
                }
                EpgListScreen()
            }
        }
    }

    @Composable
    private fun EpgListScreen() {
        ScreenScaffold(
            topBar = {
                SimpleTopAppBar(
                    title = viewModel.channelName,
                    onNavigationClick = { onBackPressedDispatcher.onBackPressed() }
                )
            },
            content = { paddings ->
                // The list state lives in the view model, so the scroll position survives recreation.
                LazyColumn(state = viewModel.listState, modifier = Modifier.padding(paddings)) {
                    // With no items, the list holds only this single no-items row, and
                    // itemsIndexed adds nothing.
                    if (viewModel.items.isEmpty()) item { EpgText(stringResource(R.string.no_items)) }
                    // Only the row whose index equals selectedIndex is expanded. For example,
                    // selectedIndex 3 expands the fourth row, counting date headers too.
                    itemsIndexed(viewModel.items) { index, item -> EpgListRow(item, index == viewModel.selectedIndex) }
                }
            }
        )
    }

    @Composable
    private fun EpgListRow(item: EpgItem, selected: Boolean) {
        // A date header shows only the day; the programs below it show their times and title.
        if (item.isIndexUnset) return EpgText(TimeFormatter.formatDate(item.startTime), colorResource(R.color.epg_date))
        // Highlighted programs get their own background color. Tapping any program row hands it to
        // the view model.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(if (item.isHighlighted) colorResource(R.color.epg_program_selected) else S4AvmTheme.colors.background)
                .clickable { onItemClicked(item) }
        ) {
            // The start and end times are joined by a dash, then two spaces and the title. A null
            // title leaves only the times.
            EpgText("${TimeFormatter.formatShortTime(item.startTime)} – ${TimeFormatter.formatShortTime(item.endTime)}  ${item.title.orEmpty()}")
            // Only the selected program shows its episode and description.
            if (selected) {
                // A missing genre or description is skipped rather than shown as an empty line.
                item.genre?.let { EpgText(it) }
                item.description?.let { EpgText(it) }
            }
        }
    }

    @Composable
    private fun EpgText(text: String, color: androidx.compose.ui.graphics.Color = S4AvmTheme.colors.text) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.activity_horizontal_margin), vertical = S4AvmTheme.spacings.small),
            color = color,
            style = S4AvmTheme.typography.body,
        )
    }

    companion object {
        private fun buildArgs(activity: EpgListActivity): EpgListArgs {
            // Both a null intent and missing extras end in this exception. It fires at the first
            // read of args, not at launch.
            val arguments = activity.intent?.extras ?: throw IllegalArgumentException("no args")
            return EpgListArgs.fromBundle(arguments)
        }

        private fun buildItem(activity: EpgListActivity): EpgListViewModel.EpgListViewModelFactory {
            // Each item build calls TvData.create(), which reaches the view model factory with the
            // channel name and type from the args.
            val data = TvData.create()
            val channelName = activity.args.name
            val channelType = activity.args.type
            return EpgListViewModel.EpgListViewModelFactory(data, channelName, channelType)
        }

        private fun buildViewModel(activity: EpgListActivity): EpgListViewModel {
            val item = activity.item
            // The factory carries the TvData and channel details into the view model that the
            // helper returns.
            return ViewModelHelper.getInstance().getViewModel(activity, item, EpgListViewModel::class.java)
        }
    }
}
