/*
 * Builds a two-column Compose readout of stream counters. The model overload turns a
 * PacketCounterModel into labeled entries using string resources. The list overload then places
 * every label in one column and every value in a second column beside it. Both columns walk the
 * same list in the same order, so the nth label lines up with the nth value. The helpers at the
 * end turn queue levels and integer pairs into slash-separated text.
 */
package de.zalriza.android.fritzapptv.tvdisplay

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import de.zalriza.android.fritzapptv.R

import theme.AppTheme

@Composable
private fun CounterLabels(labels: List<LabeledValue>, color: Color) {
    Column {
        labels.forEach { label -> CounterText(label.label, color)}
    }
}

@Composable
private fun CounterText(label: String, color: Color) {
    // Each entry is held to a single line, so the label column and the value column keep equal row
    // heights and stay aligned.
    Text(
        color = color,
        style = AppTheme.typography.body,
        text = label,
        maxLines = 1
    )
}

@Composable
private fun CounterValues(labels: List<LabeledValue>, color: Color) {
    // The minimum width keeps the value column from shrinking when every value is short, and End
    // alignment right-justifies the values.
    Column(
        modifier = Modifier.widthIn(min = 80.dp),
        horizontalAlignment = Alignment.End
    ) {
        labels.forEach { label -> CounterText(label.value, color)}
    }
}

@Composable
fun PacketCounter(
    list: List<LabeledValue>,
    modifier: Modifier = Modifier,
    color: Color = Color.Black,
    backgroundColor: Color = Color.White
) {
    // The same large spacing serves as the outer padding and as the gap between the two columns.
    Row(modifier
        .background(backgroundColor)
        .padding(AppTheme.spacings.large),
        horizontalArrangement = Arrangement.spacedBy(AppTheme.spacings.large)
    ) {
        CounterLabels(list, color)
        CounterValues(list, color)
    }
}

@Composable
fun PacketCounter(
    model: PacketCounterModel,
    modifier: Modifier = Modifier,
    color: Color = Color.Black,
    backgroundColor: Color = Color.White,
    showQueues: Boolean = false
) {
    // The first eleven entries are always present. When showQueues is set, the video and audio
    // queue entries are added as the last two, giving thirteen rows.
    val list = buildList {
        add(LabeledValue(stringResource(R.string.label_info_total), model.total))
        add(LabeledValue(stringResource(R.string.label_info_video), model.video))
        add(LabeledValue(stringResource(R.string.label_info_audio), model.audio))
        add(LabeledValue(stringResource(R.string.label_info_corrupt), model.corrupt))
        add(LabeledValue(stringResource(R.string.info_corrupt_tscc), model.tscc))
        add(LabeledValue(stringResource(R.string.info_corrupt_pessize), model.pessize))
        add(LabeledValue(stringResource(R.string.info_corrupt_rtpOrder), model.rtpOrder))
        add(LabeledValue(stringResource(R.string.label_info_power), model.power))
        add(LabeledValue(stringResource(R.string.label_info_snr), model.snr))
        add(LabeledValue(stringResource(R.string.label_info_video_resolution), model.videoResolution))
        add(LabeledValue(stringResource(R.string.label_info_aspectratio), model.aspectRatio))
        if (showQueues) {
            add(LabeledValue(stringResource(R.string.label_info_video_queue), model.videoQueue))
            add(LabeledValue(stringResource(R.string.label_info_audio_queue), model.audioQueue))
        }
    }
    PacketCounter(list, modifier, color, backgroundColor)
}
fun formatCounter(counter: QueueLevel): String {
        return formatCounterTriple(counter)
        }
fun formatPair(counter: Pair<Int, Int>): String {
        return formatPairValues(counter);
}

private fun formatCounterTriple(counter: QueueLevel): String {
        // For QueueLevel(3, 10, 7) this gives "3 / 10 / 7". The leading empty string makes the
        // whole + chain string concatenation from the first operand on.
        return "" + counter.fill + " / " + counter.max + " / " + counter.high;
        }

private fun formatPairValues(counter: Pair<Int, Int>): String {
        // Pair(1920, 1080) gives "1920 / 1080".
        return "" + counter.first + " / " + counter.second;
        }
