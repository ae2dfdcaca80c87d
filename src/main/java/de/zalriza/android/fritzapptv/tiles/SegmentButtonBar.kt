/*
 * Draws a centered row of two toggle buttons, one for Hls and one for Dvbc channel delivery. The
 * bar hands the caller's current-segment lambda and click handler to each button. Each button
 * calls the lambda to learn whether it is selected and takes its icon, label and colors from
 * SegmentButtonStyle. It then draws a flat Material Button through a lower-level overload. A click
 * only reports the button's segment, so the highlight moves only once the caller changes what
 * currentSegment returns.
 */
package de.zalriza.android.fritzapptv.tiles

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import de.zalriza.android.fritzapptv.R
import theme.S4Theme

/**
 * A bar of button to switch between our different types of media sources, i.e. Hls, and Dvbc.
 */
@Composable
fun SegmentButtonBar(
        currentSegment: () -> ChannelDelivery,
        onClick: (ChannelDelivery) -> Unit
) {

    // The bar background and each button share S4Theme.shapes.button, so the gray track and a
    // selected button's fill have the same corner shape.
    Row(
            modifier = Modifier
                .background(colorResource(id = R.color.s4_charcoal_gray_8), S4Theme.shapes.button),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
    ) {

        // The order of these calls sets the order on screen, with Hls placed first and Dvbc
        // second.
        SegmentButton(
                segment = ChannelDelivery.Hls,
                currentSegment = currentSegment,
                onClick = onClick
        )

        SegmentButton(
                segment = ChannelDelivery.Dvbc,
                currentSegment = currentSegment,
                onClick = onClick
        )
    }
}

@Composable
private fun SegmentButton(
        segment: ChannelDelivery,
        currentSegment: () -> ChannelDelivery,
        onClick: (ChannelDelivery) -> Unit
) {
    val w = dimensionResource(R.dimen.segment_button_width)
    val h = dimensionResource(R.dimen.segment_button_height)
    // The lambda is called here, inside each button. For example, if it returns Dvbc, this is
    // false for the Hls button and true for the Dvbc button, so only the matching button is
    // highlighted.
    val isSelected = currentSegment() == segment

    val style = SegmentButtonStyle(
            segment = segment,
            selected = isSelected
    )

    // The click is wrapped with this button's segment, so the inner overload needs no knowledge of
    // ChannelDelivery.
    SegmentButton(
            icon = style.icon,
            label = stringResource(id = style.labelRes),
            contentColor = colorResource(id = style.contentColorRes),
            backgroundColor = colorResource(id = style.backgroundColorRes),

            modifier = Modifier.size(width = w, height = h),
            onClick = { onClick(segment) }
    )
}

@Composable
private fun SegmentButton(
        icon: ImageVector,
        label: String,
        contentColor: Color,
        backgroundColor: Color,

        modifier: Modifier = Modifier,
        onClick: () -> Unit
) {
    val s = dimensionResource(R.dimen.segment_button_icon_size)

    // Null elevation draws no shadow, so the button sits flat on the bar. An unselected button
    // gets a transparent background, which lets the bar's gray show through.
    Button(
            onClick = onClick,
            modifier = modifier,
            elevation = null,
            colors = ButtonDefaults.buttonColors(backgroundColor = backgroundColor, contentColor = contentColor),
            shape = S4Theme.shapes.button
    ) {
        // No content description is given because the label text next to the icon already names
        // the segment.
        Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(s))
        Text(text = label, modifier = Modifier.padding(start = dimensionResource(R.dimen.s4_spacing_xs)), style = S4Theme.typography.button)
    }
}
