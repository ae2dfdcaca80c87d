/*
 * Supplies the content for the reboot screen as object values. The content lambda is meant to run
 * inside a Column and lays out a row with the title and a spinning indicator, a spacer, and then
 * the reboot message. The preview lambda only shows the preview top app bar.
 */
package de.zalriza.android.fritzapptv.main

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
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
import de.zalriza.android.fritzapptv.util.PreviewTopAppBar
import theme.S4Theme

/**
 * Composable-Lambdas aus `BootingScreenFragment.kt`:
 * - `bootingContentLambda`: Titel mit Fortschrittsanzeige und Meldung.
 * - `bootingPreviewLambda`: zeigt die Top-App-Bar.
 */
internal object BootingScreenComposables {

    /**
     * The ColumnScope receiver means the caller's Column stacks the row, the spacer and the
     * message text vertically.
     */
    val bootingContentLambda: @Composable ColumnScope.() -> Unit = {
        Row {
            // weight(1f) gives the title all the width left over after the spacer and the
            // indicator, which keeps the indicator at the end of the row.
            Text(
                stringResource(R.string.title_rebooting),
                Modifier.weight(1f),
                colorResource(R.color.s4_charcoal_gray_100),
                style = S4Theme.typography.title
            )
            Spacer(Modifier.width(dimensionResource(R.dimen.s4_spacing_xxl)))
            // No progress value is passed, so this overload spins indefinitely; the modifier,
            // colour and stroke width are given by position. CenterVertically keeps it centred
            // when the title wraps to more lines.
            CircularProgressIndicator(
                Modifier.size(dimensionResource(R.dimen.booting_progress_size))
                    .align(Alignment.CenterVertically),
                colorResource(R.color.s4_blue_100),
                dimensionResource(R.dimen.booting_progress_stroke_width)
            )
        }
        Spacer(Modifier.height(dimensionResource(R.dimen.s4_spacing_m)))
        Text(
            stringResource(R.string.message_rebooting),
            color = colorResource(R.color.s4_charcoal_gray_100),
            style = S4Theme.typography.body
        )
    }

    /**
     * Takes no receiver, so it fits a plain composable slot.
     */
    val bootingPreviewLambda: @Composable () -> Unit = {
        PreviewTopAppBar()
    }
}
