/*
 * Composable building blocks for a scrollable settings screen, all taking colors, sizes and text
 * styles from AppTheme. A page holds its content in a full-size, vertically scrolling column.
 * Categories inside it stack their children full width on the category background, with a header,
 * an info line and dividers between items.
 */
package preferences

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme.AppTheme

/**
 * Content runs in ColumnScope, so the children stack vertically and can use Column modifiers.
 */
@Composable
fun SettingCategory(content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(color = AppTheme.colors.categoryBackground)
    ) {
        content()
    }
}

@Composable
fun SettingCategoryHeader(title: String) {
    // The fixed height with BottomStart alignment pins the title to the box's bottom edge, so the
    // bottom padding sets the gap above the items that follow.
    Box(
        Modifier.fillMaxWidth()
            .height(AppTheme.spacings.categoryHeaderHeight),
        contentAlignment = Alignment.BottomStart
    ) {
        Text(
            text = title,
            Modifier.padding(
                start = AppTheme.spacings.horizontalPadding,
                end = AppTheme.spacings.horizontalPadding,
                bottom = AppTheme.spacings.categoryHeaderBottomPadding
            ),
            color = AppTheme.colors.categoryText,
            style = AppTheme.typography.categoryHeader
        )
    }
}

@Composable
fun SettingCategoryInfo(text: String = "") {
    // The height is fixed whatever the text, so the text sits vertically centred in that band.
    Box(
        Modifier
            .fillMaxWidth()
            .height(AppTheme.spacings.categoryInfoHeight),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = text,
            Modifier.padding(horizontal = AppTheme.spacings.horizontalPadding),
            color = AppTheme.colors.categoryText,
            style = AppTheme.typography.categoryInfo
        )
    }
}

@Composable
fun SettingItemDivider(
    startPadding: Dp = AppTheme.spacings.dividerPadding,
    color: Color = AppTheme.colors.itemDivider
) {
    // Padding comes before background, so the first startPadding of the line stays undrawn; for
    // example, 16 dp leaves a 16 dp gap on the left.
    Box(
        Modifier
            .fillMaxWidth()
            .height(1.dp)
            .padding(start = startPadding)
            .background(color)
    )
}

/**
 * fillMaxHeight takes the parent's height, and since background follows padding, the top and
 * bottom padding shorten the drawn line at both ends.
 */
@Composable
fun SettingItemHorizontalDivider(
    topPadding: Dp = AppTheme.spacings.dividerPadding,
    bottomPadding: Dp = AppTheme.spacings.dividerPadding,
    color: Color = AppTheme.colors.itemHorizontalDivider,
) {
    // Senkrechte Linie, 1 dp breit, zwischen nebeneinanderliegenden Elementen
    Box(
        Modifier
            .fillMaxHeight()
            .width(1.dp)
            .padding(top = topPadding, bottom = bottomPadding)
            .background(color)
    )
}

/**
 * The caller's modifier is applied first, and verticalScroll comes after the background, so the
 * background fills the viewport while the content scrolls; rememberScrollState keeps the position
 * across recompositions.
 */
@Composable
fun SettingPage(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier
            .fillMaxSize()
            .background(color = AppTheme.colors.pageBackground)
            .verticalScroll(rememberScrollState())
    ) {
        content()
    }
}
