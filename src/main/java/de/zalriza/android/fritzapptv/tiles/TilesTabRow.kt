/*
 * Draws a row of three tabs tied to a PagerState. The pager's current page picks the selected tab
 * and places the indicator. A tab click only hands its index to onTabClick, so moving the pager is
 * up to the caller.
 */
package de.zalriza.android.fritzapptv.tiles

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import de.zalriza.android.fritzapptv.R
import theme.S4Theme
import java.util.Locale

@Composable
private fun TilesTab(
    pagerState: PagerState,
    index: Int,
    text: String,
    onTabClick: (Int) -> Unit,
) {
    // Both selected and unselected tabs use this color, so only the indicator shows which tab is
    // selected.
    val textColor = colorResource(R.color.s4_white_100_constant)
    // Selection follows the pager, not the click.
    val selected = pagerState.currentPage == index
    Tab(
        selected = selected,
        onClick = { onTabClick(index) },
        selectedContentColor = textColor,
        unselectedContentColor = textColor,
    ) {
        // With Locale.ROOT, uppercasing gives the same result in every device locale: "i" always
        // becomes "I".
        val locale = Locale.ROOT
        val upperCase: String = text.uppercase(locale)
        Text(
            text = upperCase,
            style = S4Theme.typography.label
        )
    }
}

@Composable
fun TilesTabRow(pagerState: PagerState, onTabClick: (Int) -> Unit, modifier: Modifier = Modifier) {
    // List position is the tab index, so tab i stands for pager page i.
    val tabs = listOf<String>(
        stringResource(R.string.barlabel_tv),
        stringResource(R.string.barlabel_radio),
        stringResource(R.string.barlabel_favorites))

    TabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = modifier,
        backgroundColor = colorResource(android.R.color.transparent),
        contentColor = colorResource(R.color.s4_sunflower_yellow_100),
        indicator = { tabPositions: List<TabPosition> ->
            Indicator(
                pagerState = pagerState,
                tabPositions = tabPositions
            )
        },
        tabs = {
            for (tab in tabs.withIndex()) {
                TilesTab(
                    pagerState = pagerState,
                    index = tab.index,
                    text = tab.value,
                    onTabClick = onTabClick
                )
            }
        }
    )
}

@Composable
private fun Indicator(pagerState: PagerState, tabPositions: List<TabPosition>) {
    // tabPositions is indexed by currentPage, so a pager with more pages than tabs would fail
    // here.
    TabRowDefaults.Indicator(
        modifier = Modifier.tabIndicatorOffset(tabPositions[pagerState.currentPage]),
        height = dimensionResource(R.dimen.tabbar_indicator_height)
    )
}
