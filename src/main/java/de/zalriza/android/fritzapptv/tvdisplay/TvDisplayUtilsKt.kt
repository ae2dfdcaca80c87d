/*
 * Shared Compose pieces for the TV display screen: themed icon buttons, text in the info and title
 * styles, colored strips behind window insets, and helpers for aspect ratio, ripple-free clicks
 * and system bar visibility. The composables hold no state of their own. Each takes flags and
 * click lambdas from the caller and picks an icon or tint from them. DisplayInsetBackground turns
 * insets into a DpRect through asDpRect and draws one InsetBox per nonzero side. HistoryButton and
 * SubtitlesButton share actionButtonTint to dim their icons when off. AnimatedNavigationButton
 * wraps ChannelSwitchButton in an enter and exit animation.
 */
package de.zalriza.android.fritzapptv.tvdisplay

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment

import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.hls.bottomDp
import de.zalriza.android.fritzapptv.hls.leftDp
import de.zalriza.android.fritzapptv.hls.rightDp
import de.zalriza.android.fritzapptv.hls.topDp
import de.zalriza.android.fritzapptv.tiles.VectorImage

import theme.AppTheme

/**
 * Shows a chevron that toggles a detail area, pointing down while expanded and up while collapsed.
 */
@Composable
internal fun DisplayDetailSwitch(
    expanded: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    val iconId = if (expanded) R.drawable.ic_chevron_down else R.drawable.ic_chevron_up
    // Clickable comes first, so the touch area covers the tinySpace padding. The 24dp size applies
    // to the icon inside that padding, which makes the whole target 24dp plus two tinySpace.
    Image(
        imageVector = ImageVector.vectorResource(id = iconId),
        contentDescription = null,
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(AppTheme.dimensions.tinySpace)
            .size(24.dp),
        colorFilter = ColorFilter.tint(AppTheme.colors.header),
    )
}

/**
 * Paints a full-length strip of the given color along each side whose inset is above zero. With a
 * 24dp top inset and nothing else, only one full-width, 24dp-high strip appears at the top. It
 * must be called inside a Box, and strips drawn later overlap earlier ones at the corners.
 */
@Composable
internal fun BoxScope.DisplayInsetBackground(
    inset: WindowInsets,
    color: Color,
) {
    val rectRounded = inset.asDpRect()

    // Sides with a zero inset are skipped, so no empty box is composed for them.
    if (rectRounded.left > 0.dp) {
        InsetBox(
            size = rectRounded.left,
            isVertical = true,
            color = color,
            alignment = Alignment.CenterStart
        )
    }
    if (rectRounded.top > 0.dp) {
        InsetBox(
            size = rectRounded.top,
            isVertical = false,
            color = color,
            alignment = Alignment.TopCenter
        )
    }
    if (rectRounded.right > 0.dp) {
        InsetBox(
            size = rectRounded.right,
            isVertical = true,
            color = color,
            alignment = Alignment.CenterEnd
        )
    }
    if (rectRounded.bottom > 0.dp) {
        InsetBox(
            size = rectRounded.bottom,
            isVertical = false,
            color = color,
            alignment = Alignment.BottomCenter
        )
    }
}

/**
 * Shows a filled star while selected and an outline star otherwise, always in the header color.
 */
@Composable
internal fun FavoriteButton(selected: Boolean, onClick: () -> Unit) {
    IconButton(onClick = onClick)  {
        val iconId = if (selected) R.drawable.ic_star_fill else R.drawable.ic_star
        Icon(
            imageVector = ImageVector.vectorResource(id = iconId),
            modifier = Modifier.size(24.dp),
            contentDescription = null,
            tint = AppTheme.colors.header,
        )
    }
}

/**
 * Because selected defaults to true, the icon uses the header tint unless a caller passes false,
 * which switches it to the loading color.
 */
@Composable
internal fun HistoryButton(
    selected: Boolean = true,
    onClick: () -> Unit
) {
    IconButton(onClick = onClick) {
        Icon(
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_arrow_turnback),
            contentDescription = null,
            tint = actionButtonTint(selected)
        )
    }
}

/**
 * A divider line colored from the info_text30 resource.
 */
@Composable
internal fun InfoLine(modifier: Modifier = Modifier) {
    Divider(
        modifier = modifier,
        color = colorResource(id = R.color.info_text30),
    )
}

/**
 * Secondary info text, colored from the info_text54 resource, in the body style.
 */
@Composable
internal fun InfoSubtext(text: String, modifier: Modifier = Modifier) {
    Text(
        modifier = modifier,
        text = text,
        color = colorResource(id = R.color.info_text54),
        style = AppTheme.typography.body,
    )
}

/**
 * Primary info text, colored from the info_text87 resource. The subtitle style is used unless
 * another is passed.
 */
@Composable
internal fun InfoText(text: String, modifier: Modifier = Modifier, style: TextStyle = AppTheme.typography.subtitle) {
    Text(
        modifier = modifier,
        text = text,
        color = colorResource(id = R.color.info_text87),
        style = style
    )
}

/**
 * A vertical strip fills the parent height and is size wide. A horizontal strip fills the parent
 * width and is size high. The alignment then pins it to one edge of the enclosing Box.
 */
@Composable
private fun BoxScope.InsetBox(
    size: Dp,
    isVertical: Boolean,
    color: Color,
    alignment: Alignment,
) {
    val containerModifier = if (isVertical) {
        Modifier
            .fillMaxHeight()
            .width(size)
    } else {
        Modifier
            .fillMaxWidth()
            .height(size)
    }
    Box(
        modifier = containerModifier
            .align(alignment)
            .background(color)
    )
}

/**
 * Shows a slashed speaker while muted and a plain speaker otherwise.
 */
@Composable
internal fun MuteButton(muted: Boolean, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        val iconId = if (muted) R.drawable.ic_speaker_slash else R.drawable.ic_speaker
        Icon(
            imageVector = ImageVector.vectorResource(id = iconId),
            contentDescription = null,
            tint = AppTheme.colors.header
        )
    }
}

/**
 * Draws the radio drawable through VectorImage, tinted with the theme watermark color.
 */
@Composable
internal fun RadioWatermark(modifier: Modifier = Modifier) {
    VectorImage(
        R.drawable.ic_radio,
        modifier,
        ColorFilter.tint(AppTheme.colors.watermark)
    )
}

/**
 * Gives the header color when enabled and the loading color when not. It is composable because it
 * reads AppTheme.
 */
@Composable
internal fun actionButtonTint(enabled: Boolean = true) = if (enabled) {
    AppTheme.colors.header
} else {
    AppTheme.colors.loading
}

/**
 * Gathers the four per-side values from leftDp, topDp, rightDp and bottomDp into one DpRect. It is
 * composable because those helpers are called from here in a composable context.
 */
@Composable
internal fun WindowInsets.asDpRect() = DpRect(
    left = leftDp(),
    top = topDp(),
    right = rightDp(),
    bottom = bottomDp()
)

/**
 * Returns width over height only when both are positive. For example, 1920 by 1080 gives about
 * 1.778. A zero, negative or NaN dimension fails the check and falls back to 16/9, which also
 * avoids dividing by zero.
 */
internal fun aspectRatio(width: Float, height: Float) = if (width > 0f && height > 0f) {
    width / height
} else {
    16f / 9f
}

/**
 * Wrapped in composed so that remember can keep one interaction source per call site across
 * recompositions. A null indication removes the ripple but keeps the click.
 */
internal fun Modifier.noRippleClickable(onClick: () -> Unit) = composed {
    clickable(
        indication = null,
        interactionSource = remember { MutableInteractionSource() },
        onClick = onClick
    )
}

@Suppress("DEPRECATION")
internal fun setSystemBarsVisible(fragment: Fragment, visible: Boolean) {
    val systemBars = WindowInsetsCompat.Type.systemBars()
    // requireActivity and requireView throw IllegalStateException unless the fragment is attached
    // and its view exists, so this must run between view creation and destruction.
    val controller = WindowCompat.getInsetsController(
        fragment.requireActivity().window, fragment.requireView()
    )
    if (visible) {
        controller.show(systemBars)
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_BARS_BY_SWIPE
    } else {
        controller.hide(systemBars)
        // While hidden, a swipe brings the bars back only briefly, and they hide again by
        // themselves.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}

/**
 * Fades and scales the button in when expanded turns true, then scales and fades it out when it
 * turns false. After the exit animation the button leaves composition.
 */
@Composable
internal fun AnimatedNavigationButton(
    expanded: Boolean,
    @DrawableRes labelRes: Int,
    modifier: Modifier = Modifier,
    action: () -> Unit,
) {
    AnimatedVisibility(
        visible = expanded,
        modifier = modifier,
        enter = fadeIn() + scaleIn(),
        exit = scaleOut() + fadeOut()
    ) {
        ChannelSwitchButton(labelRes = labelRes, onClick = action)
    }
}

/**
 * Uses the material Audiotrack icon with the default icon tint, unlike the themed sibling buttons.
 */
@Composable
internal fun AudioButton(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(
            imageVector = Icons.Filled.Audiotrack,
            contentDescription = null,
        )
    }
}

@Composable
internal fun ChannelSwitchButton(
    @DrawableRes labelRes: Int,
    modifier: Modifier = Modifier,
    color: Color = colorResource(id = R.color.tvframe_background),
    onClick: () -> Unit
) {
    // The outer regularSpace padding keeps a margin around a 60dp button. Clickable is applied
    // before clip, so the touch area is the full square and not just the circle. Background
    // follows clip, so it is drawn as a circle, and the inner tinySpace padding insets the label
    // within it.
    Image(
        imageVector = ImageVector.vectorResource(id = labelRes),
        contentDescription = null,
        modifier = modifier
            .padding(AppTheme.dimensions.regularSpace)
            .size(60.dp)
            .clickable(onClick = onClick)
            .clip(CircleShape)
            .background(color)
            .padding(AppTheme.dimensions.tinySpace),
        colorFilter = ColorFilter.tint(AppTheme.colors.header),
    )
}

/**
 * Title text in the theme text color, using the title style unless another is passed.
 */
@Composable
internal fun TitleText(text: String, modifier: Modifier = Modifier, style: TextStyle = AppTheme.typography.title) {
    Text(
        modifier = modifier,
        text = text,
        color = AppTheme.colors.text,
        style = style
    )
}

/**
 * Passing false for enabled only dims the icon through actionButtonTint. The IconButton still
 * reacts, so onClick fires either way.
 */
@Composable
internal fun SubtitlesButton(enabled: Boolean, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_speechbubblecaptions),
            contentDescription = null,
            tint = actionButtonTint(enabled)
        )
    }
}

/**
 * The chevrons point outwards while the picture fits, and inwards while it is stretched.
 */
@Composable
internal fun StretchButton(stretched: Boolean, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(
            imageVector = ImageVector.vectorResource(id = if (stretched) R.drawable.ic_chevron_down else R.drawable.ic_chevron_up),
            contentDescription = null,
            tint = AppTheme.colors.header
        )
    }
}

/**
 * The channel's position in the list, shown for a moment after switching.
 */
@Composable
internal fun CounterView(text: String, textColor: Color, backgroundColor: Color, isTvDevice: Boolean) {
    Text(
        text = text,
        modifier = Modifier
            .background(backgroundColor)
            .padding(AppTheme.dimensions.medium),
        color = textColor,
        style = if (isTvDevice) AppTheme.typography.headline else AppTheme.typography.title
    )
}
