/*
 * Holds the Compose content lambdas for the audio and subtitle dialog as fixed object values, so
 * the same instances are passed into button and list-item slots each time and read their string
 * and dimension resources only when composed.
 */
package de.zalriza.android.fritzapptv.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import de.zalriza.android.fritzapptv.R

/**
 * Composable-Lambdas aus `AudioScreenDialogFragment.kt`.
 */
internal object AudioScreenComposables {
    val okButtonContent: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    /**
     * Audio header with bottom padding only; the text comes from string resources.
     */
    val audioHeaderContent: @Composable LazyItemScope.() -> Unit = {
        ListHeader(
            stringResource(R.string.header_audio),
            Modifier.padding(bottom = dimensionResource(R.dimen.s4_spacing_xs))
        )
    }

    /**
     * Adds top padding as well as bottom, so this header keeps a medium gap above it in the list.
     */
    val subtitlesHeaderContent: @Composable LazyItemScope.() -> Unit = {
        ListHeader(
            stringResource(R.string.header_subtitles),
            Modifier.padding(
                top = dimensionResource(R.dimen.s4_spacing_m),
                bottom = dimensionResource(R.dimen.s4_spacing_xs)
            )
        )
    }

    /**
     * Renders NoSubtitlesText and uses the LazyItemScope receiver only so it can be passed as a
     * lazy list item.
     */
    val dividerContent: @Composable LazyItemScope.() -> Unit = {
        NoSubtitlesText()
    }
}
