/*
 * Builds the Compose tiles for a favorites-editing channel grid in two forms. The draggable tile
 * has a logo box with a tap badge and a reorder handle driven by a ReorderableState. The fixed
 * tile reports clicks on the whole tile and shows its selected flag through an animated background
 * and a cross-faded badge. Both stack a logo box, weighted to take the leftover height, above
 * ChannelNameText, and the two Channel extensions copy name, type, index, logo and favorite flag
 * into the item objects these grids show.
 */
package de.zalriza.android.fritzapptv.editfavorites

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import de.zalriza.android.fritzapptv.Channel
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.util.ChannelNameText
import de.zalriza.android.fritzapptv.util.LogoImageOrDefault

import app.icons.Reorder

import org.burnoutcrew.reorderable.ReorderableState
import org.burnoutcrew.reorderable.detectReorder

/**
 * Size of the badge in the top-end corner of both logo box kinds, independent of the logo's own
 * imageSize.
 */
private val logoSize = 48.dp

@Composable
fun DragChannelLogoBox(
    image: ImageBitmap?,
    imageSize: DpSize,
    state: ReorderableState<*>,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // Keeps the reorder handle 2dp in from the top and start edges, with 12dp of padding on its
    // end and bottom sides.
    val padding = PaddingValues(
        start = 2.dp,
        top = 2.dp,
        end = 12.dp,
        bottom = 12.dp,
    )
    Box(modifier = modifier) {
        LogoImageOrDefault(
            image,
            Modifier
                .size(imageSize)
                .align(Alignment.Center)
        )

        // Always the selected badge, so every tile in the draggable grid shows the favorite mark
        // whatever its state.
        val badge = getBadge(true)
        // Tapping the badge triggers onClick
        Image(
            imageVector = badge,
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(logoSize)
                .pointerInput(Unit) {
                    // Keyed on Unit, so the tap detector is started once and kept across
                    // recompositions instead of being restarted.
                    detectTapGestures(onTap = { onClick() })
                }
        )

        // Drag handle for reordering
        Icon(
            imageVector = Reorder,
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(padding)
                .detectReorder(state),
            tint = colorResource(R.color.drag_favorit)
        )
    }
}

@Composable
fun DragGridChannelItem(
    image: ImageBitmap?,
    name: String,
    itemSize: DpSize,
    imageSize: DpSize,
    textBackgroundColor: Color,
    textColor: Color,
    borderColor: Color,
    state: ReorderableState<*>,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 20.sp,
    onClick: () -> Unit = {},
) {
    // Height comes from itemSize while width fills the grid cell, and the 2dp border frames both
    // the logo box and the name text.
    Box(
        modifier = modifier
            .height(itemSize.height)
            .fillMaxWidth()
            .border(2.dp, borderColor)
    ) {
        Column {
            // weight(1.0f) gives the logo box all the column height that ChannelNameText does not
            // use, so the text keeps its natural height.
            DragChannelLogoBox(
                image,
                imageSize,
                state,
                Modifier
                    .fillMaxWidth()
                    .weight(1.0f)
                    .background(colorResource(R.color.tile_image_background)),
                onClick
            )
            ChannelNameText(name, textColor, textBackgroundColor, fontSize)
        }
    }
}

@Composable
fun FixedChannelLogoBox(
    image: ImageBitmap?,
    imageSize: DpSize,
    badge: ImageVector,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier) {
        LogoImageOrDefault(
            image,
            Modifier
                .size(imageSize)
                .align(Alignment.Center)
        )

        // Cross-fades the badge when it changes
        AnimatedContent(
            targetState = badge,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(logoSize),
            transitionSpec = {
                fadeIn(tween(600)) togetherWith fadeOut(tween(600))
            }
        ) { targetBadge ->
            Image(imageVector = targetBadge, contentDescription = null)
        }
    }
}

@Composable
fun FixedGridChannelItem(
    image: ImageBitmap?,
    name: String,
    itemSize: DpSize,
    imageSize: DpSize,
    textBackgroundColor: Color,
    textColor: Color,
    selected: Boolean = false,
    fontSize: TextUnit = 20.sp,
    onClick: () -> Unit = {},
) {
    // Unlike the draggable tile, where only the badge reacts to taps, here a click anywhere on the
    // column invokes onClick.
    Column(
        modifier = Modifier
            .height(itemSize.height)
            .fillMaxWidth()
            .focusable()
            .clickable(onClick = onClick)
    ) {
        // Both values follow the selected flag, so a flip from false to true fades the background
        // toward the favorite color while the badge cross-fades.
        val backgroundColor = getAnimatedBackgroundColor(selected)
        val badge = getBadge(selected)
        FixedChannelLogoBox(
            image,
            imageSize,
            badge,
            Modifier
                .fillMaxWidth()
                .weight(1.0f)
                .background(backgroundColor)
        )
        ChannelNameText(name, textColor, textBackgroundColor, fontSize)
    }
}

@Composable
private fun getAnimatedBackgroundColor(selected: Boolean): Color {
    // The 600 ms tween matches the badge cross-fade, and reading value during composition makes
    // the tile recompose on each animation frame until the target color is reached.
    return animateColorAsState(getBackgroundColor(selected), tween(600)).value
}

@Composable
private fun getBackgroundColor(selected: Boolean): Color {
    // Unselected tiles use the same background color as the draggable grid's logo box.
    return if (selected) {
        colorResource(R.color.tile_favorit_background)
    } else {
        colorResource(R.color.tile_image_background)
    }
}

@Composable
private fun getBadge(selected: Boolean): ImageVector {
    // Resolves the drawable for the selected flag, which getBadge(true) in the draggable box
    // relies on for its fixed badge.
    val id = if (selected) R.drawable.ic_badge_favorite_selected else R.drawable.ic_badge_favorite_unselected
    return ImageVector.vectorResource(id)
}

/**
 * The index is kept with the item to record its grid position; a null logo gives a null image,
 * which is passed on to LogoImageOrDefault.
 */
fun Channel.toChannelGridItem(index: Int): ChannelItem {
    // Name, channel type and index are fixed at construction, while logo and isSelected are
    // assigned as properties afterwards.
    val item = ChannelItem(this.getName(), this.getChannelType(), index)
    val bitmap = this.getLogo2()
    item.logo = bitmap?.asImageBitmap()
    item.isSelected = this.isFavorite()
    return item
}

/**
 * Same copying as toChannelGridItem, but producing a FavoriteChannel, so a null logo likewise
 * yields a null image.
 */
fun Channel.toFavoriteGridItem(index: Int): FavoriteChannel {
    val item = FavoriteChannel(this.getName(), this.getChannelType(), index)
    val bitmap = this.getLogo2()
    item.logo = bitmap?.asImageBitmap()
    item.isSelected = this.isFavorite()
    return item
}
