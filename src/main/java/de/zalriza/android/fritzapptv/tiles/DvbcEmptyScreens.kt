/*
 * Builds full-screen empty-state layouts, each combining illustrations, a header, message strings
 * and, on most screens, one action button whose click lambda comes from the caller. Every screen
 * except NoWlan is drawn inside FullBox, a full-size scrollable Box on the empty-screen
 * background. Within it, HeaderImage and one or two illustrations are stacked at TopCenter and
 * pushed down by top padding, and a TvColumn holds the text and buttons. Because Box draws its
 * children in call order, each later image paints over the earlier ones. NumberRow, VectorImage
 * and FullBox are the shared building blocks the public screens are assembled from.
 */
package de.zalriza.android.fritzapptv.tiles

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import de.zalriza.android.adc.fds.molecules.controls.button.PrimaryButton
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.main.NoWlanContent
import de.zalriza.android.fritzapptv.util.HeaderImage
import de.zalriza.android.fritzapptv.util.TvColumn
import de.zalriza.android.fritzapptv.util.VertSpacer

import s4.theme.S4AvmTheme

/**
 * Returns a box with an image, a header, a text and a clickable button
 * @param icon: Image displayed
 * @param onClick: Lambda-Function on button click
 */
@Composable
fun NoChannels(@DrawableRes icon: Int, onClick: () -> Unit) {
    // FullBox hands over a BoxScope, so HeaderImage, the gray bitmap and the caller's icon stack
    // on top of each other, each placed only by align and top padding.
    FullBox {
        HeaderImage()
        // Padding comes before size, so the 190 by 68 dp bitmap starts 28 dp below the top and
        // ends at 96 dp; unlike the other screens, these offsets are fixed dp values rather than
        // dimension resources.
        Image(
            bitmap = ImageBitmap.imageResource(R.drawable.tv_empty_state_header_illu_empty_state_tv_stations_gray),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 28.dp)
                .size(width = 190.dp, height = 68.dp)
        )
        // Starting at 74 dp, the 160 dp icon overlaps the last 22 dp of the bitmap above (96 minus
        // 74) and is drawn over it.
        VectorImage(
            icon,
            Modifier
                .align(Alignment.TopCenter)
                .padding(top = 74.dp)
                .size(160.dp)
        )
        TvColumn {
            // Read once and reused for the header, the hint icon tint and both hint texts, so they
            // share one gray; NumberRow resolves the same color on its own.
            val color = colorResource(id = R.color.s4_charcoal_gray_100)

            Text(
                text = stringResource(id = R.string.header_no_channels),
                color = color,
                style = S4AvmTheme.typography.headerLarge
            )
            VertSpacer(size = R.dimen.s4_spacing_m)
            // The literal labels "1." to "3." each pair with a separate string resource, so adding
            // a step needs both a new resource and a new row with its spacer.
            NumberRow(text = "1.", textRes = R.string.message_no_channels_1)
            VertSpacer(size = R.dimen.s4_spacing_m)
            NumberRow(text = "2.", textRes = R.string.message_no_channels_2)
            VertSpacer(size = R.dimen.s4_spacing_m)
            NumberRow(text = "3.", textRes = R.string.message_no_channels_3)
            VertSpacer(size = R.dimen.s4_spacing_3_xl)
            // This is the only button in the file that passes an icon resource to PrimaryButton.
            PrimaryButton(
                text = stringResource(id = R.string.button_box_gui),
                onClick = onClick,
                modifier = Modifier
                    .fillMaxWidth(),
                icon = R.drawable.ic_external_link_charcoal_gray_100
            )
            VertSpacer(size = R.dimen.s4_spacing_m)
            // Hint panel: the background is painted first, then the border is drawn over it with
            // the theme's small shape and the hint_border_width thickness.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        colorResource(
                            id = R.color.s4_charcoal_gray_5
                        )
                    )
                    .border(
                        width = dimensionResource(R.dimen.hint_border_width),
                        color = colorResource(id = R.color.s4_charcoal_gray_20),
                        shape = MaterialTheme.shapes.small
                    )
            ) {
                // The s4_spacing_m inset keeps the icon and texts off the border; ActivateDvbc
                // uses the larger s4_spacing_xl for its otherwise similar panel.
                Column(
                    modifier = Modifier.padding(dimensionResource(id = R.dimen.s4_spacing_m))
                ) {
                    // ColorFilter.tint replaces the drawable's own colors with the text gray.
                    Image(
                        imageVector = ImageVector.vectorResource(id = R.drawable.ic_bubble_square_exclamation),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(color)
                    )
                    VertSpacer(size = R.dimen.s4_spacing_l)

                    Text(
                        text = stringResource(id = R.string.header_no_dvbc_menu),
                        color = color,
                        style = S4AvmTheme.typography.bodyMedium
                    )

                    VertSpacer(size = R.dimen.s4_spacing_s)

                    Text(
                        text = stringResource(id = R.string.message_no_dvbc_menu),
                        color = color,
                        style = S4AvmTheme.typography.bodySmall,
                    )
                    // Adds a small gap below the last text inside the panel, on top of the
                    // Column's bottom padding.
                    VertSpacer(size = R.dimen.s4_spacing_xxs)
                }
            }
        }
    }
}

/**
 * Returns a box with an image, a header and a text
 */
@Composable
fun NoDvbc(@DrawableRes icon: Int, boxname: String, @StringRes messageRes: Int) {
    FullBox {
        HeaderImage()

        // No size modifier, so this vector is drawn at its intrinsic size, lowered by
        // no_tv_box_image_top.
        VectorImage(
            R.drawable.ic_tv_wrong_fbox,
            Modifier
                .align(Alignment.TopCenter)
                .padding(top = dimensionResource(id = R.dimen.no_tv_box_image_top))
        )

        // The caller's icon is drawn over the previous image at fritzbox_image_top, the same
        // offset StartScan and ActivateDvbc use.
        VectorImage(
            icon,
            Modifier
                .align(Alignment.TopCenter)
                .padding(top = dimensionResource(id = R.dimen.fritzbox_image_top))
                .size(160.dp)
        )
        TvColumn {
            Text(
                text = stringResource(id = R.string.title_no_dvbc),
                color = colorResource(id = R.color.s4_charcoal_gray_100),
                style = S4AvmTheme.typography.headerLarge
            )
            VertSpacer(size = R.dimen.s4_spacing_m)
            // boxname is a format argument, so messageRes should contain a placeholder: if the
            // resource reads "Device %1$s" and boxname is "X", the text shown is "Device X"; a
            // resource without a placeholder is shown unchanged and boxname is dropped.
            Text(
                text = stringResource(id = messageRes, boxname),
                color = colorResource(id = R.color.s4_charcoal_gray_100),
                style = S4AvmTheme.typography.bodyLarge
            )
        }
    }
}

/**
 * Returns a box with an image, a header, a text and a clickable button
 *
 * @param onClick: Lambda-Function on button click
 */
@Composable
fun StartScan(@DrawableRes icon: Int, onClick: () -> Unit) {
    FullBox {
        HeaderImage()
        // Colored variant of the stations bitmap, sized and placed by dimension resources instead
        // of NoChannels' fixed 28 dp and 190 by 68 dp.
        Image(
            bitmap = ImageBitmap.imageResource(R.drawable.tv_empty_state_header_illu_empty_state_tv_stations_colored),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = dimensionResource(id = R.dimen.tv_stations_image_top))
                .size(
                    width = dimensionResource(id = R.dimen.tv_stations_image_width),
                    height = dimensionResource(id = R.dimen.tv_stations_image_height)
                )
        )

        VectorImage(
            icon,
            Modifier
                .align(Alignment.TopCenter)
                .padding(top = dimensionResource(id = R.dimen.fritzbox_image_top))
                .size(160.dp)
        )

        TvColumn {
            Text(
                text = stringResource(id = R.string.title_channel_search),
                color = colorResource(id = R.color.s4_charcoal_gray_100),
                style = S4AvmTheme.typography.headerLarge
            )

            VertSpacer(size = R.dimen.s4_spacing_m)

            Text(
                text = stringResource(id = R.string.message_channel_search),
                color = colorResource(id = R.color.s4_charcoal_gray_100),
                style = S4AvmTheme.typography.bodyLarge,
            )
            VertSpacer(size = R.dimen.s4_spacing_3_xl)
            // heightIn sets only a minimum of s4_button_min_height, so the button can still grow
            // taller when its label wraps.
            PrimaryButton(
                text = stringResource(id = R.string.button_start_channel_search),
                onClick = onClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = dimensionResource(id = R.dimen.s4_button_min_height))
            )
        }
    }
}

/**
 * Returns a box with an image, a header, a text and a clickable button
 */
@Composable
fun NoDevices(onRefreshClick: () -> Unit) {
    FullBox {
        HeaderImage()
        // With no size modifier, the group illustration takes its intrinsic size; the
        // s4_spacing_xl start and end padding keep it inset from both sides.
        VectorImage(
            R.drawable.ic_fbgroup,
            Modifier
                .align(Alignment.TopCenter)
                .padding(
                    start = dimensionResource(id = R.dimen.s4_spacing_xl),
                    top = 87.dp,
                    end = dimensionResource(id = R.dimen.s4_spacing_xl)
                )
        )

        TvColumn {
            Text(
                text = stringResource(id = R.string.header_no_devices),
                color = colorResource(id = R.color.s4_charcoal_gray_100),
                style = S4AvmTheme.typography.headerLarge
            )
            VertSpacer(size = R.dimen.s4_spacing_m)

            Text(
                text = stringResource(id = R.string.message_no_devices_1),
                color = colorResource(id = R.color.s4_charcoal_gray_100),
                style = S4AvmTheme.typography.bodyLarge
            )
            VertSpacer(size = R.dimen.s4_spacing_m)

            // The second paragraph is a separate resource, separated by an s4_spacing_m spacer
            // rather than a line break inside one string.
            Text(
                text = stringResource(id = R.string.message_no_devices_2),
                color = colorResource(id = R.color.s4_charcoal_gray_100),
                style = S4AvmTheme.typography.bodyLarge
            )
            VertSpacer(size = R.dimen.s4_spacing_3_xl)
            // onRefreshClick is handed to the button unchanged; the screen keeps no state of its
            // own.
            PrimaryButton(
                text = stringResource(id = R.string.button_search),
                onClick = onRefreshClick,
                modifier = Modifier
                    .fillMaxWidth()
            )
        }
    }
}

/**
 * Returns a box with an image, a header, a text and a clickable button
 *
 * @param onActivateClick: Lambda-Function on button click
 */
@Composable
fun ActivateDvbc(@DrawableRes icon: Int, onActivateClick: () -> Unit) {
    FullBox {
        HeaderImage()
        // Same gray bitmap as NoChannels, but placed and sized with the dimension resources that
        // StartScan uses.
        Image(
            bitmap = ImageBitmap.imageResource(R.drawable.tv_empty_state_header_illu_empty_state_tv_stations_gray),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = dimensionResource(id = R.dimen.tv_stations_image_top))
                .size(
                    width = dimensionResource(id = R.dimen.tv_stations_image_width),
                    height = dimensionResource(id = R.dimen.tv_stations_image_height)
                )
        )

        VectorImage(
            icon,
            Modifier
                .align(Alignment.TopCenter)
                .padding(top = dimensionResource(id = R.dimen.fritzbox_image_top))
                .size(160.dp)
        )
        TvColumn {
            val color = colorResource(id = R.color.s4_charcoal_gray_100)
            Text(
                text = stringResource(id = R.string.title_activate_dvbc),
                color = color,
                style = S4AvmTheme.typography.headerLarge
            )
            VertSpacer(size = R.dimen.s4_spacing_m)
            Text(
                text = stringResource(id = R.string.message_activate_dvbc),
                color = color,
                style = S4AvmTheme.typography.bodyLarge,
            )
            VertSpacer(size = R.dimen.s4_spacing_3_xl)
            PrimaryButton(
                text = stringResource(id = R.string.button_activate_dvbc),
                onClick = onActivateClick,
                modifier = Modifier
                    .fillMaxWidth()
            )
            VertSpacer(size = R.dimen.s4_spacing_m)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        colorResource(
                            id = R.color.s4_charcoal_gray_5
                        )
                    )
                    .border(
                        width = dimensionResource(R.dimen.hint_border_width),
                        color = colorResource(id = R.color.s4_charcoal_gray_20),
                        shape = MaterialTheme.shapes.small
                    )
            ) {
                Column(
                    modifier = Modifier.padding(dimensionResource(id = R.dimen.s4_spacing_xl))
                ) {
                    // The tint resolves s4_charcoal_gray_100 again instead of reusing color, but
                    // both give the same gray.
                    Image(
                        imageVector = ImageVector.vectorResource(id = R.drawable.ic_bubble_square_exclamation),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(colorResource(R.color.s4_charcoal_gray_100))
                    )
                    VertSpacer(size = R.dimen.s4_spacing_m)
                    Text(
                        text = stringResource(id = R.string.info_activate_dvbc),
                        color = colorResource(id = R.color.s4_charcoal_gray_100),
                        style = S4AvmTheme.typography.bodyMedium
                    )
                }
            }
        }
    }
}

/**
 * Shows the WLAN screen on a full-size, scrollable background
 */
@Composable
fun NoWlan(onEnableClick: () -> Unit) {
    // Builds the same modifier chain as FullBox (full size, emptyscreen_background, vertical
    // scroll) and passes it to NoWlanContent instead of wrapping it in a Box; onEnableClick is
    // forwarded as onClick.
    NoWlanContent(
        modifier = Modifier
            .fillMaxSize()
            .background(color = colorResource(id = R.color.emptyscreen_background))
            .verticalScroll(rememberScrollState()),
        onClick = onEnableClick
    )
}

/**
 * Lays out one numbered item: the label sits in a cell that is s4_spacing_3_xl wide, with
 * s4_spacing_xxs start padding inside that width, so the message starts at the same x for "1.",
 * "2." and "3." however wide each label renders. Row gives the second Text only the width left
 * after the label, so wrapped message lines stay indented under the first line.
 */
@Composable
private fun NumberRow(text: String, @StringRes textRes: Int) {
    Row(Modifier.fillMaxWidth()) {
        // Both texts share one style and color so the label and message line up typographically.
        val style = S4AvmTheme.typography.bodyLarge
        val color = colorResource(id = R.color.s4_charcoal_gray_100)
        Text(
            text = text,
            color = color,
            modifier = Modifier
                .width(dimensionResource(id = R.dimen.s4_spacing_3_xl))
                .padding(start = dimensionResource(id = R.dimen.s4_spacing_xxs)),
            style = style
        )
        Text(
            text = stringResource(id = textRes),
            color = color,
            style = style
        )
    }
}

/**
 * Draws a vector drawable resource as a decorative image: the null contentDescription keeps it out
 * of accessibility, and the default null colorFilter keeps the drawable's own colors. Callers
 * position it through modifier; without a size modifier it takes the vector's intrinsic size. No
 * caller in this file passes a colorFilter.
 */
@Composable
fun VectorImage(
    @DrawableRes icon: Int,
    modifier: Modifier = Modifier,
    colorFilter: ColorFilter? = null
) {
    Image(
        imageVector = ImageVector.vectorResource(id = icon),
        contentDescription = null,
        modifier = modifier,
        colorFilter = colorFilter
    )
}

/**
 * Full-size, vertically scrollable box on the empty screen background
 */
@Composable
private fun FullBox(
    content: @Composable BoxScope.() -> Unit
) {
    // Modifier order matters here: background comes before verticalScroll, so it fills the visible
    // area and stays in place while the content scrolls, and content taller than the screen can be
    // scrolled instead of being cut off. rememberScrollState keeps the scroll offset across
    // recompositions. content runs directly in this Box's scope, which lets callers call align on
    // their children.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.emptyscreen_background))
            .verticalScroll(rememberScrollState()),
        content = content,
    )
}
