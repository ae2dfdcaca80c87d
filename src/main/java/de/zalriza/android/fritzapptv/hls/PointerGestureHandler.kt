package de.zalriza.android.fritzapptv.hls

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import de.zalriza.android.fritzapptv.hls.HlsTvScreenFragment.HlsTvViewModel

/**
 * Forwards one pointer gesture to the view model: its start with the first down position,
 * the view width and the current brightness, then every pointer change until no pointer
 * is pressed any more, and finally its end.
 */
internal class PointerGestureHandler(
    private val viewModel: HlsTvViewModel,
    private val fragment: HlsTvScreenFragment,
) {
    suspend fun AwaitPointerEventScope.invoke() {
        val down = awaitFirstDown()
        // requireView throws if the fragment currently has no view.
        val screenWidth = fragment.requireView().width
        // A window brightness of -1 or less counts as unset and falls back to the system
        // brightness.
        val windowBrightness = fragment.readWindowBrightness().takeIf { it > -1f }
        val brightnessAtGestureStart = windowBrightness ?: fragment.readSystemBrightness()
        viewModel.onGestureStart(down.position, screenWidth, brightnessAtGestureStart)

        do {
            val event = awaitPointerEvent()
            for (change in event.changes) {
                viewModel.onPointerChange(change)
            }
        } while (event.changes.any { it.pressed })
        viewModel.onGestureEnd()
    }
}
