package de.zalriza.android.fritzapptv.tvdisplay

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset

/**
 * Press handler of the channel list row, resets the navigation hider.
 */
internal class ChannelRowTapHandler(private val viewModel: TvScreenViewModel) {
    /**
     * Runs on every press down; the scope and position are ignored, so any press on the row
     * counts.
     */
    suspend fun invokeWithGesture(
        tapGesture: PressGestureScope,
        position: Offset
    ) {
        viewModel.resetNavigationHiderIfActive()
    }
}
