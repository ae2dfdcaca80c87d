package de.zalriza.android.fritzapptv.tvdisplay

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
 * Pointer event loop that forwards a gesture on the screen to the view model until all pointers are up
 */
internal class GestureManagerCoroutine(private val viewModel: TvScreenViewModel, private val fragment: TvScreenFragment) {
    suspend operator fun AwaitPointerEventScope.invoke() {
        // Width and brightness are read once per gesture, after the first down, and stay fixed
        // until release.
        val pressChange = awaitFirstDown()
        val screenWidth = fragment.requireView().width
        // -1 means no window brightness is set, the system brightness applies then
        val windowBrightness = fragment.getWindowBrightness()
        // The value passed on is the window brightness when one is set, otherwise the system
        // brightness.
        val systemBrightness = if (windowBrightness != -1.0f) {
            windowBrightness
        } else fragment.getSystemBrightness()

        viewModel.onDragStart(
            startOffset = pressChange.position,
            screenWidth = screenWidth,
            windowBrightness = systemBrightness
        )

        while (true) {
            val currentEvent = awaitPointerEvent()
            // Every change is passed on, including the one that releases the last pointer, before
            // the loop checks for exit.
            for (changed in currentEvent.changes) {
                viewModel.onDrag(changed)
            }

            // An event with no changes also counts as all pointers up and ends the gesture.
            var allUp = true
            for (changed in currentEvent.changes)
                if (changed.pressed) allUp = false

            if (allUp) {
                break
            }
        }

        // Reached only after a release ends the loop. Cancellation while waiting leaves without
        // calling onDragEnd.
        viewModel.onDragEnd()
    }
}
