/*
 * Derives display values for the TV screen. The wrapper expands the navigation button only while
 * controls are visible and details are hidden. The extension turns a start time and a duration
 * into a progress share.
 */
package de.zalriza.android.fritzapptv.tvdisplay

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.zalriza.android.fritzapptv.EpgProgram

@Composable
fun AnimatedNavigationButton(
    viewModel: TvScreenViewModel,
    iconResId: Int,
    modifier: Modifier = Modifier,
    action: () -> Unit
) {
    AnimatedNavigationButton(
        expanded = viewModel.controlsVisible && !viewModel.isDetailsVisible,
        labelRes = iconResId,
        modifier = modifier,
        action = action
    )
}

// Share of the program's duration that has passed at [now], clamped to 0..1.
fun EpgProgram.elapsedFraction(now: Long): Float {
    // A zero duration would divide by zero, so no progress is reported.
    if (durationSeconds == 0) return 0f
    // now and startTime must both be in milliseconds. For example, 90 s elapsed of a 3600 s
    // program gives 90000 / 3600000 = 0.025.
    val executionTimeMillis = now - startTime
    val durationInMillis = durationSeconds * 1000L
    return (executionTimeMillis.toFloat() / durationInMillis.toFloat()).coerceIn(0f, 1f)
}
