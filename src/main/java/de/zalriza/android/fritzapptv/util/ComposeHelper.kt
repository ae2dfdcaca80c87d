/*
 * Shared Compose building blocks for the app's screens: S4AvmScreen hosts content in a Fragment,
 * and the rest supply scaffolds, app bars, dialogs, channel logos and names, radio groups and
 * state observers. Most pieces take their colours from R.color resources and their text styles
 * from AppTheme.typography, so they are meant to run under the AppTheme that S4AvmScreen installs.
 * Several helpers build on each other: TvEmptyScreenAppBar uses SimpleTopAppBar and MenuItemText,
 * ChannelLogoBox uses LogoImageOrDefault, ChannelNameText uses ScalableText, and RadioGroup uses
 * RadioGroupItem. ObserveState and observeState turn Compose snapshot reads into flow collection,
 * one bound to composition and one to a caller's coroutine scope.
 */
package de.zalriza.android.fritzapptv.util

import android.app.Activity
import android.graphics.drawable.AdaptiveIconDrawable
import android.util.TypedValue
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonColors
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.primarySurface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import de.zalriza.android.fritzapptv.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import theme.AppTheme

/**
 * Builds the ComposeView with requireContext(), so it must be called while the Fragment is
 * attached, since requireContext throws otherwise. Every composable passed in runs inside
 * AppTheme, which the helpers below rely on for typography and icon tint.
 */
fun Fragment.S4AvmScreen(content: @Composable () -> Unit): ComposeView =
    ComposeView(requireContext()).apply {
        setContent {
            AppTheme {
                // content is recreated whenever the configuration changes
                key(LocalConfiguration.current) {
                    content()
                }
            }
        }
    }

/**
 * The caller's modifier is chained after the background and systemBarsPadding. The primarySurface
 * colour therefore fills the area behind the system bars, while the Scaffold itself and any caller
 * modifiers act only inside the padded region. The content lambda gets the Scaffold's inner
 * padding, which it must apply itself.
 */
@Composable
fun ScreenScaffold(
    modifier: Modifier = Modifier,
    topBar: @Composable () -> Unit = {},
    containerColor: Color = MaterialTheme.colors.background,
    content: @Composable (PaddingValues) -> Unit
) {
    Scaffold(
        modifier = Modifier
            .background(MaterialTheme.colors.primarySurface)
            .systemBarsPadding()
            .then(modifier),
        topBar = topBar,
        backgroundColor = containerColor,
        content = content
    )
}

/**
 * Needs a BoxScope receiver because align is only available there. The column is pinned to the top
 * centre of the parent Box, and its width is capped at 460dp. It is inset by topPadding from the
 * top and by dimension resources on the other three sides.
 */
@Composable
fun BoxScope.TvColumn(
    topPadding: Dp = 232.dp,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = Modifier
            .align(Alignment.TopCenter)
            .padding(
                start = dimensionResource(R.dimen.s4_spacing_xl),
                top = topPadding,
                end = dimensionResource(R.dimen.s4_spacing_xl),
                bottom = dimensionResource(R.dimen.s4_spacing_m)
            )
            .widthIn(max = 460.dp)
    ) {
        content()
    }
}

/**
 * When onNavigationClick is null, navigationIcon is passed as null rather than as an empty lambda,
 * so TopAppBar reserves no navigation slot and the title starts at the leading edge. The title
 * colour comes from a constant white resource, independent of the theme.
 */
@Composable
fun SimpleTopAppBar(
    title: String,
    icon: ImageVector = Icons.AutoMirrored.Filled.ArrowBack,
    actions: @Composable RowScope.() -> Unit = {},
    onNavigationClick: (() -> Unit)? = null
) {
    TopAppBar(
        title = {
            Text(
                text = title,
                color = colorResource(R.color.s4_white_100_constant)
            )
        },
        navigationIcon = if (onNavigationClick == null) null else {
            {
                IconButton(onClick = onNavigationClick) {
                    Icon(icon, contentDescription = null, tint = AppTheme.colors.iconTint)
                }
            }
        },
        actions = actions
    )
}

/**
 * This preview uses plain TopAppBar and OverflowButton without AppTheme, so it shows default
 * Material colours rather than the themed ones.
 */
@Preview
@Composable
fun PreviewTopAppBar() {
    TopAppBar(
        title = { Text(stringResource(R.string.app_name)) },
        navigationIcon = {
            IconButton(onClick = {}) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
        },
        actions = { OverflowButton(onClick = {}) }
    )
}

/**
 * With no explicit onBack, the back arrow calls navigateUp on the given controller.
 */
@Composable
fun TvEmptyScreenAppBar(
    navController: NavController,
    onBack: () -> Unit = { navController.navigateUp() }
) {
    // Remembered, so the menu's open state survives recomposition. The overflow button toggles it,
    // and both dismissal and choosing an item set it back to false.
    var menuExpanded by remember { mutableStateOf(false) }
    SimpleTopAppBar(
        title = stringResource(R.string.app_name),
        actions = {
            IconButton(onClick = { menuExpanded = !menuExpanded }) {
                Icon(Icons.Default.MoreVert, contentDescription = "Menu", tint = Color.White)
            }
            DropdownMenu(
                expanded = menuExpanded,
                onDismissRequest = { menuExpanded = false },
                modifier = Modifier.widthIn(min = dimensionResource(R.dimen.menu_min_width))
            ) {
                // Navigates to the settings destination first and then closes the menu, so the
                // menu does not stay open when the user returns.
                DropdownMenuItem(onClick = {
                    navController.navigate(R.id.settings)
                    menuExpanded = false
                }) {
                    MenuItemText(R.string.settings)
                }
            }
        },
        onNavigationClick = onBack
    )
}

@Composable
fun HeaderImage() {
    // Fills the full width at a fixed 166dp height. ContentScale.Crop scales the vector to cover
    // that box and cuts off whatever overflows, instead of letting it stretch.
    Image(
        imageVector = ImageVector.vectorResource(R.drawable.ic_tv_empty_state_no_device_background),
        contentDescription = null,
        modifier = Modifier
            .fillMaxWidth()
            .height(166.dp),
        contentScale = ContentScale.Crop
    )
}

@Composable
fun MenuItemText(@StringRes textRes: Int) {
    Text(
        text = stringResource(textRes),
        color = colorResource(R.color.s4_charcoal_gray_100),
        style = AppTheme.typography.label
    )
}

@Composable
fun Ask(text: String, onCancel: () -> Unit, onOk: () -> Unit) {
    // A tap outside the dialog or a back press goes through onDismissRequest to onCancel, so it
    // has the same effect as the Cancel button. The title is always the app name.
    AlertDialog(
        onDismissRequest = onCancel,
        title = {
            Text(
                text = stringResource(R.string.app_name),
                color = colorResource(R.color.s4_charcoal_gray_100),
                style = AppTheme.typography.title
            )
        },
        text = {
            Text(
                text = text,
                color = colorResource(R.color.s4_charcoal_gray_100),
                style = AppTheme.typography.body
            )
        },
        confirmButton = {
            TextButton(onClick = onOk) {
                Text(stringResource(android.R.string.ok), style = AppTheme.typography.button)
            }
        },
        dismissButton = {
            TextButton(onClick = onCancel) {
                Text(stringResource(android.R.string.cancel), style = AppTheme.typography.button)
            }
        },
        backgroundColor = colorResource(R.color.s4_white_100),
        contentColor = colorResource(R.color.s4_charcoal_gray_100)
    )
}

@Composable
fun Alert(text: String, onDismiss: () -> Unit) {
    // Has only a confirm button, and dismissing the dialog also calls onDismiss. Every way out of
    // the dialog therefore ends in the same callback.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = stringResource(R.string.app_name),
                color = colorResource(R.color.s4_charcoal_gray_100),
                style = AppTheme.typography.title
            )
        },
        text = {
            Text(
                text = text,
                color = colorResource(R.color.s4_charcoal_gray_100),
                style = AppTheme.typography.body
            )
        },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(android.R.string.ok), style = AppTheme.typography.button)
            }
        },
        backgroundColor = colorResource(R.color.s4_white_100),
        contentColor = colorResource(R.color.s4_charcoal_gray_100)
    )
}

@Composable
fun TvDialog(
    title: String = stringResource(R.string.app_name),
    text: String,
    okText: String,
    cancelText: String,
    onOk: () -> Unit,
    onCancel: () -> Unit
) {
    // The title defaults to the app name. Dismissing the dialog from outside calls onCancel, and
    // the button labels come from the caller instead of android.R strings.
    AlertDialog(
        onDismissRequest = onCancel,
        title = {
            Text(
                text = title,
                color = colorResource(R.color.s4_charcoal_gray_100),
                style = AppTheme.typography.title
            )
        },
        text = {
            Text(
                text = text,
                color = colorResource(R.color.s4_charcoal_gray_100),
                style = AppTheme.typography.body
            )
        },
        dismissButton = {
            TextButton(onClick = onOk) {
                Text(okText, style = AppTheme.typography.button)
            }
        },
        confirmButton = {
            TextButton(onClick = onCancel) {
                Text(cancelText, style = AppTheme.typography.button)
            }
        },
        backgroundColor = colorResource(R.color.s4_white_100),
        contentColor = colorResource(R.color.s4_charcoal_gray_100)
    )
}

@Composable
fun ChannelLogoBox(
    image: ImageBitmap?,
    size: DpSize,
    modifier: Modifier = Modifier
) {
    // The caller's modifier sizes and places the Box, while the logo is drawn at exactly the given
    // size and centred inside it.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        LogoImageOrDefault(
            image = image,
            modifier = Modifier.size(size)
        )
    }
}

@Composable
fun ChannelNameText(
    name: String,
    textColor: Color,
    backgroundColor: Color,
    lineHeight: TextUnit = 20.sp
) {
    // Starts at 14sp and lets ScalableText shrink the name to no less than 11sp. ScalableText's
    // default maxLines of 1 keeps the name on a single line, with an ellipsis if it still does not
    // fit at 11sp.
    ScalableText(
        text = name,
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .padding(horizontal = 8.dp, vertical = 0.dp),
        color = textColor,
        fontSize = 14.sp,
        textAlign = TextAlign.Center,
        lineHeight = lineHeight,
        minFontSize = 11.sp,
        style = MaterialTheme.typography.h5
    )
}

/**
 * Text that shrinks its font size in steps of 10 % while it overflows,
 * but never below [minFontSize].
 */
@Composable
fun ScalableText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    minFontSize: TextUnit,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    maxLines: Int = 1,
    style: TextStyle = LocalTextStyle.current
) {
    // Holds the size currently in use. Each call to setTextSize triggers a recomposition and a new
    // layout, and that layout calls onTextLayout again; this loop is what repeats the shrink step
    // by step.
    val (textSize, setTextSize) = remember { mutableStateOf(fontSize) }

    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = textSize,
        fontWeight = fontWeight,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        maxLines = maxLines,
        onTextLayout = { textLayoutResult ->
            if (textLayoutResult.hasVisualOverflow) {
                // Stops the loop once the minimum is reached. Without this check, text that
                // overflows even at the minimum would keep setting state after every layout.
                if (textSize > minFontSize) {
                    // Worked example from 14sp with a minimum of 11sp: 14 × 0.9 = 12.6sp, then
                    // 11.34sp, then 10.206sp. Because 10.206sp is below the minimum, the next line
                    // clamps it to 11sp.
                    val reduced = textSize * 0.9
                    setTextSize(if (reduced > minFontSize) reduced else minFontSize)
                }
            }
        },
        style = style
    )
}

@Composable
fun LogoImageOrDefault(image: ImageBitmap?, modifier: Modifier = Modifier) {
    // A null bitmap falls back to the ic_tv_24 vector with the same modifier, so both cases take
    // the same size and placement.
    image?.let {
        Image(
            bitmap = it,
            contentDescription = null,
            modifier = modifier
        )
    } ?: Image(
        imageVector = ImageVector.vectorResource(R.drawable.ic_tv_24),
        contentDescription = null,
        modifier = modifier
    )
}

@Composable
fun adaptiveIconPainterResource(@DrawableRes id: Int, @DrawableRes fallback: Int): Painter {
    val res = LocalContext.current.resources
    val theme = LocalContext.current.theme

    // The safe cast yields null for any drawable that is not an AdaptiveIconDrawable, and in that
    // case painterResource(fallback) is used instead.
    val adaptiveIcon = ResourcesCompat.getDrawable(res, id, theme) as? AdaptiveIconDrawable

    return if (adaptiveIcon != null) {
        // toBitmap with no arguments rasterises the adaptive icon at its intrinsic size. The
        // resulting bitmap is wrapped in a BitmapPainter, because this function must return a
        // Painter.
        BitmapPainter(adaptiveIcon.toBitmap().asImageBitmap())
    } else {
        painterResource(fallback)
    }
}

@Composable
fun OverflowButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The caller's modifier is applied to the Icon, not to the IconButton. It therefore affects
    // the drawn icon but not the clickable target.
    IconButton(onClick = onClick) {
        Icon(
            Icons.Default.MoreVert,
            "Menu",
            modifier = modifier,
            tint = Color.White
        )
    }
}

@Composable
fun VertSpacer(@DimenRes size: Int) {
    Spacer(Modifier.height(dimensionResource(size)))
}

/**
 * The shadow's shape uses the same corner radius as the card, so it follows the card's outline. It
 * has an 8dp blur radius and is offset 3dp to the right and 3dp down.
 */
fun Modifier.cardShadow(cornerRadius: Dp = 8.dp): Modifier =
    dropShadow(RoundedCornerShape(cornerRadius)) {
        radius = 8.dp.toPx()
        color = Color.Gray
        offset = Offset(3.dp.toPx(), 3.dp.toPx())
    }

/**
 * The receiver may be null. If the activity is null or its theme cannot resolve actionBarSize, the
 * function returns the default of 56dp.
 */
fun Activity?.getActionBarSize(default: Dp = 56.dp): Dp {
    val value = TypedValue()
    if (this?.theme?.resolveAttribute(android.R.attr.actionBarSize, value, true) == true) {
        // complexToFloat returns the number stored in the complex value without converting units,
        // and that number is used directly as dp. For example, an attribute of 56dip yields 56f
        // and therefore 56.dp.
        val size = TypedValue.complexToFloat(value.data)
        return size.dp
    }
    return default
}

@Composable
fun <T> ObserveState(key: Any, state: () -> T, action: (T) -> Unit) {
    // LaunchedEffect restarts when key changes, which cancels the previous collector and starts a
    // new one. snapshotFlow emits the first value read from state and then a new value each time
    // the state it reads changes to an unequal value. action runs for each emission for as long as
    // this composable stays in composition.
    LaunchedEffect(key) {
        snapshotFlow(state).collect { action(it) }
    }
}

fun <T> CoroutineScope.observeState(state: () -> T, action: suspend (T) -> Unit) {
    // Dispatchers.Main.immediate starts collecting at once, without a dispatch, when the caller is
    // already on the main thread. The collector lives until the receiving scope is cancelled.
    // Because action is a suspend function, it can be passed straight to collect.
    launch(Dispatchers.Main.immediate) {
        snapshotFlow(state).collect(action)
    }
}

@Composable
fun RadioGroup(
    options: List<Pair<Int, String>>,
    selected: Int,
    onOptionClick: (Int) -> Unit,
    modifier: Modifier = Modifier,
    style: TextStyle = AppTheme.typography.label,
    colors: RadioButtonColors = RadioButtonDefaults.colors()
) {
    // selectableGroup marks the column as one radio group for accessibility services. Each option
    // pair holds a value to compare against selected and the label to show.
    Column(modifier = modifier.selectableGroup()) {
        options.forEach { (value, option) ->
            RadioGroupItem(
                value = value,
                option = option,
                selected = selected,
                onOptionClick = onOptionClick,
                style = style,
                colors = colors
            )
        }
    }
}

@Composable
fun RadioGroupItem(
    value: Int,
    option: String,
    selected: Int,
    onOptionClick: (Int) -> Unit,
    modifier: Modifier = Modifier,
    style: TextStyle = AppTheme.typography.label,
    colors: RadioButtonColors = RadioButtonDefaults.colors()
) {
    // The whole row is the selectable target, carrying the RadioButton role, so tapping the label
    // also selects the option. onOptionClick gets this row's value even when the row is already
    // selected. The row is marked selected by comparing value with selected, so options with the
    // same value are shown selected together.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .selectable(
                selected = value == selected,
                role = Role.RadioButton,
                onClick = { onOptionClick(value) }
            )
            .padding(vertical = dimensionResource(R.dimen.s4_spacing_s))
    ) {
        // onClick is null so the button does not handle clicks itself; the row's selectable
        // modifier receives the clicks and the button only shows the state.
        RadioButton(
            selected = value == selected,
            onClick = null,
            modifier = Modifier.align(Alignment.CenterVertically),
            colors = colors
        )
        Text(
            text = option,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(horizontal = dimensionResource(R.dimen.s4_spacing_xxs)),
            color = colorResource(R.color.s4_charcoal_gray_100),
            style = style
        )
    }
}
