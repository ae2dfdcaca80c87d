/*
 * Shows a dialog for picking an audio stream and a subtitle stream from a StreamSelectionState.
 * AudioDialog sizes a surface within limits taken from AudioScreenDialogFragment. It measures the
 * space it has and picks a one-column or a two-column arrangement. Both arrangements build their
 * radio rows with AudioItems and SubtitleItems, which write the clicked index straight back into
 * the state object, so the OK button only calls onOk and does not carry the selection itself.
 */
package de.zalriza.android.fritzapptv.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.util.RadioGroupItem
import s4.theme.S4AvmTheme

@Composable
internal fun AudioDialog(viewModel: StreamSelectionState, onOk: () -> Unit, onDismiss: () -> Unit) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Order matters: widthIn first caps the available width at dialogWidth, then fillMaxWidth
        // takes 80% of that. For example, on a 1000dp window with a 600dp cap the surface is 480dp
        // wide. Height works the same way, with 90% of the capped height.
        Surface(
            modifier = Modifier
                .widthIn(max = AudioScreenDialogFragment.dialogWidth)
                .fillMaxWidth(0.8f)
                .heightIn(max = AudioScreenDialogFragment.dialogHeight)
                .fillMaxHeight(0.9f)
        ) {
            Column {
                // weight(1f) gives the lists only the height left after the button row, so the OK
                // button stays visible. BoxWithConstraints exposes the width left after padding,
                // and the layout choice below uses that width.
                BoxWithConstraints(
                    modifier = Modifier
                        .weight(1f)
                        .padding(dimensionResource(id = R.dimen.s4_spacing_xs))
                        .fillMaxWidth()
                ) {
                    // Side by side lists once the dialog is wide enough
                    if (maxWidth >= AudioScreenDialogFragment.dialogMinWidth) {
                        TwoColumnLayout(viewModel)
                    } else {
                        OneColumnLayout(viewModel)
                    }
                }
                // Right-aligned row holding only the confirm button. Dismissing the dialog goes
                // through onDismissRequest instead.
                Row(
                    modifier = Modifier
                        .padding(horizontal = dimensionResource(id = R.dimen.s4_spacing_s))
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.End
                ) {
                    Button(
                        onClick = onOk
                    ) {
                        Text(text = stringResource(android.R.string.ok))
                    }
                }
            }
        }
    }
}

@Composable
private fun OneColumnLayout(viewModel: StreamSelectionState) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(dimensionResource(id = R.dimen.s4_spacing_xs))
    ) {
        // Headers and both lists share one LazyColumn, so in the narrow layout everything scrolls
        // as a single list.
        LazyColumn(
            modifier = Modifier.fillMaxWidth()
        ) {
            this.item {
                ListHeader(stringResource(R.string.header_audio), Modifier.padding(dimensionResource(R.dimen.s4_spacing_xs)))
            }
            this.AudioItems(viewModel)

            this.item {
                ListHeader(stringResource(R.string.header_subtitles), Modifier.padding(dimensionResource(R.dimen.s4_spacing_xs)))
            }
            // With no subtitle streams, one placeholder text item takes the place of the subtitle
            // rows.
            if (viewModel.subtitleStreams.isEmpty()) {
                this.item {
                    NoSubtitlesText()
                }
            } else {
                this.SubtitleItems(viewModel)
            }

        }
    }
}

@Composable
private fun TwoColumnLayout(viewModel: StreamSelectionState) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.s4_spacing_xs))
    ) {
        // The two columns have equal weight, so each takes half the row.
        Column(
            modifier = Modifier
                .weight(1f)
        ) {
            ListHeader(stringResource(R.string.header_audio), Modifier.padding(dimensionResource(R.dimen.s4_spacing_xs)))

            // Only the rows scroll; the header above stays fixed in its column.
            LazyColumn(
                modifier = Modifier.fillMaxWidth()
            ) {
                this.AudioItems(viewModel)
            }
        }
        Column(
            modifier = Modifier
                .weight(1f)
        ) {
            ListHeader(stringResource(R.string.header_subtitles), Modifier.padding(dimensionResource(R.dimen.s4_spacing_xs)))

            // Same empty case as the one-column layout, but the placeholder sits outside any lazy
            // list.
            if (viewModel.subtitleStreams.isEmpty()) {
                NoSubtitlesText()
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    this.SubtitleItems(viewModel)
                }
            }
        }
    }
}

/**
 * Adds one lazy item per entry of audioOptions, destructured into index and name. Each row gets
 * the current audioIndex as its selected value. Clicking a row assigns that row's index to
 * audioIndex. This is not itself composable, because it only registers items; their content
 * lambdas are composed later.
 */
private fun LazyListScope.AudioItems(viewModel: StreamSelectionState) {
    items(
        items = viewModel.audioOptions
    ) {
        val (index, name) = it
        RadioGroupItem(
            value = index,
            option = name,
            selected = viewModel.audioIndex,
            onOptionClick = { viewModel.audioIndex = index },
            modifier = Modifier.padding(
                start = dimensionResource(R.dimen.s4_spacing_xs),
                top = 0.dp,
                end = 0.dp,
                bottom = 0.dp
            )
        )
    }
}

/**
 * Works like AudioItems, but reads subtitleOptions and reads and writes subtitleIndex.
 */
private fun LazyListScope.SubtitleItems(viewModel: StreamSelectionState) {
    items(
        items = viewModel.subtitleOptions
    ) {
        val (index, name) = it
        RadioGroupItem(
            value = index,
            option = name,
            selected = viewModel.subtitleIndex,
            onOptionClick = { viewModel.subtitleIndex = index },
            modifier = Modifier.padding(
                start = dimensionResource(R.dimen.s4_spacing_xs),
                top = 0.dp,
                end = 0.dp,
                bottom = 0.dp
            )
        )
    }
}

/**
 * Section title shared by both layouts, drawn in the theme's title style.
 */
@Composable
internal fun ListHeader(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = colorResource(R.color.s4_charcoal_gray_100),
        style = S4AvmTheme.typography.titleStyle
    )
}

/**
 * The caller's modifier is applied before the built-in padding, so any caller padding adds to the
 * fixed inner spacing.
 */
@Composable
internal fun NoSubtitlesText(modifier: Modifier = Modifier) {
    Text(
        text = stringResource(R.string.info_no_subtitles),
        modifier = modifier
            .padding(dimensionResource(R.dimen.s4_spacing_xs)),
        color = colorResource(R.color.s4_charcoal_gray_100),
        style = S4AvmTheme.typography.bodyStyle
    )
}
