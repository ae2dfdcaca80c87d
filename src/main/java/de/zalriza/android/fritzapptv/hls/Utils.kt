/*
 * Compose helpers for a channel tile wrapper, an overflow menu and window inset readers.
 * ChannelItem turns an HlsChannel into the arguments of the tile composable in the tiles package
 * and picks the name text size from the tile width. OverflowMenu keeps no state of its own: the
 * caller owns showMenu and gets every change through onShowMenuChanged. The inset extensions share
 * one helper that reads the current density and converts pixel insets to Dp.
 */
package de.zalriza.android.fritzapptv.hls

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.model.HlsChannel
import de.zalriza.android.fritzapptv.util.MenuItemText
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ChannelItem(
    channel: HlsChannel,
    tileSize: DpSize,
    y: DpSize,
    w: Color,
    h: Color,
    size: Color,
    onLongPress: () -> Unit = {},
    onTap: (HlsChannel) -> Unit,
) {
    // The logo and display name come from a ChannelItemViewModel built from the channel on each
    // call.
    val viewModel = ChannelItemViewModel(channel)

    // The call is fully qualified because this function has the same name, and the tap callback is
    // wrapped so the tile reports the channel itself.
    de.zalriza.android.fritzapptv.tiles.ChannelItem(
        viewModel.logo,
        viewModel.channelName,
        tileSize,
        y,
        w,
        h,
        size,
        channelTileSize(tileSize.width),
        { onTap(channel) },
        onLongPress,
    )
}

// Text size for the channel name: larger on tiles wider than 100dp.
private fun channelTileSize(width: Dp) = (if (width > 100.dp) 22 else 20).sp

@Composable
private fun OverflowButton(
    onClick: () -> Unit,
) {
    IconButton(
        onClick = onClick,
        content = { Icon(Icons.Filled.MoreVert, contentDescription = null) },
    )
}

@Composable
fun OverflowMenu(
    menuItems: List<Pair<Int, () -> Unit>>,
    showMenu: Boolean,
    onShowMenuChanged: (Boolean) -> Unit,
) {
    // The toggle sends the inverse of the value the caller passed in, so the caller must pass back
    // what it receives.
    fun toggleShowMenu() = onShowMenuChanged(!showMenu)
    fun hideMenu() = onShowMenuChanged(false)

    Box(modifier = Modifier) {
        OverflowButton(onClick = ::toggleShowMenu)
        DropdownMenu(
            expanded = showMenu,
            onDismissRequest = ::hideMenu,
            modifier = Modifier
                .widthIn(min = dimensionResource(R.dimen.menu_min_width)),
            content = {
                fun onMenuItemClick(action: () -> Unit) {
                    action()
                    // The action runs first and the menu closes after it, so every item click also
                    // dismisses the menu.
                    onShowMenuChanged(false)
                }

                for ((text, action) in menuItems) {
                    DropdownMenuItem(
                        onClick = { onMenuItemClick(action) },
                        content = { MenuItemText(text) },
                    )
                }
            }
        )
    }
}

// Converts a pixel value computed with the current density into Dp.
@Composable
private fun dp(pixels: (Density) -> Int): Dp {
    val density = LocalDensity.current
    // For example, an inset of 48 pixels at density 2 gives 24dp.
    return with(density) { pixels(density).toDp() }
}

/**
 * Left and right insets are read with Ltr fixed, so the result does not follow the composition's
 * layout direction.
 */
@Composable
fun WindowInsets.leftDp(): Dp = dp { density -> getLeft(density, LayoutDirection.Ltr) }

@Composable
fun WindowInsets.rightDp(): Dp = dp { density -> getRight(density, LayoutDirection.Ltr) }

@Composable
fun WindowInsets.topDp(): Dp = dp { density -> getTop(density) }

@Composable
fun WindowInsets.bottomDp(): Dp = dp { density -> getBottom(density) }
