package de.zalriza.android.fritzapptv.tvdisplay

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset

/**
 * Press handler of the channel list column, resets the navigation hider.
 */
internal class ChannelListTapHandler(private val viewModel: TvScreenViewModel) {
    /**
     * Runs on every press down; the scope and position are ignored, so any press in the column
     * counts.
     */
    suspend fun invokeWithGesture(
        tapGesture: PressGestureScope,
        position: Offset
    ) {
        viewModel.resetNavigationHiderIfActive()
    }
}
