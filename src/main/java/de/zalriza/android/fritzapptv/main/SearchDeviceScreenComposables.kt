/*
 * Provides header content for the device search screen. tvColumn returns a stored ColumnScope
 * lambda that lays out a headline, a spacer and a circular progress indicator in one row. All
 * sizes and colors come from dimension and color resources.
 */
package de.zalriza.android.fritzapptv.main

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource

import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.util.HeaderImage

import s4.theme.S4Theme

object SearchDeviceScreenComposables {
    private val tvColumnLambda: @Composable ColumnScope.() -> Unit = {
        Row {
            // weight(1f) gives the headline whatever width the spacer and indicator leave, so long
            // text wraps instead of pushing the indicator out of the row.
            Text(
                text = stringResource(R.string.header_search_devices),
                modifier = Modifier.weight(1f),
                color = colorResource(R.color.s4_charcoal_gray_100),
                style = S4Theme.typography.headline,
            )
            // Fixed gap, taken from s4_spacing_xl, between the headline and the indicator.
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.s4_spacing_xl)))
            // No progress value is passed, so the indicator spins indefinitely. It is centered
            // vertically against the headline's height.
            CircularProgressIndicator(
                modifier = Modifier.size(dimensionResource(R.dimen.booting_progress_size))
                    .align(Alignment.CenterVertically),
                color = colorResource(R.color.s4_blue_100),
                strokeWidth = dimensionResource(R.dimen.booting_progress_stroke_width)
            )
        }
    }
    val tvColumn: @Composable ColumnScope.() -> Unit
        get() = tvColumnLambda

    /**
     * Has no scope receiver, unlike tvColumn, so it fits any plain composable slot.
     */
    private val screenHeaderLambda: @Composable () -> Unit = {
        HeaderImage()
    }
}
