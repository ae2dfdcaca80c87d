/*
 * Draws the screen shown when there is no WLAN. A header image sits behind a tinted wifi icon, and
 * a column below holds a headline, a message and one full-width button that calls onClick. The
 * outer Box stacks its children, so the column is drawn over the header and icon.
 */
package de.zalriza.android.fritzapptv.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import de.zalriza.android.adc.fds.molecules.controls.button.PrimaryButton
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.tiles.VectorImage
import de.zalriza.android.fritzapptv.util.HeaderImage
import de.zalriza.android.fritzapptv.util.TvColumn
import de.zalriza.android.fritzapptv.util.VertSpacer
import s4.theme.S4AvmTheme

@Composable
fun NoWlanContent(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // One color shared by both texts so headline and message match.
    val textColor = colorResource(id = R.color.s4_charcoal_gray_100)

    Box(modifier = modifier) {
        HeaderImage()
        // Pinned top-center with xl top padding at a fixed 120dp, tinted with a separate color
        // from the texts.
        VectorImage(
            icon = R.drawable.ic_wifi,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = dimensionResource(id = R.dimen.s4_spacing_xl))
                .size(120.dp),
            colorFilter = ColorFilter.tint(colorResource(id = R.color.s4_charcoal_gray_20))
        )
        // Drawn last inside the Box, so it sits above the header image and the icon.
        TvColumn {
            Text(
                text = stringResource(id = R.string.header_no_wlan),
                color = textColor,
                style = S4AvmTheme.typography.headline
            )

            // Medium gap between headline and message, then a larger 3xl gap before the button.
            VertSpacer(size = R.dimen.s4_spacing_m)
            Text(
                text = stringResource(id = R.string.message_no_wlan),
                color = textColor,
                style = S4AvmTheme.typography.body
            )

            VertSpacer(size = R.dimen.s4_spacing_3_xl)

            // The only action on this screen; what a press does is left entirely to the caller's
            // onClick.
            PrimaryButton(
                text = stringResource(id = R.string.button_wlan),
                modifier = Modifier.fillMaxWidth(),
                onClick = onClick
            )
        }
    }
}
