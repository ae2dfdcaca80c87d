package de.zalriza.android.fritzapptv.tvdisplay

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * PointerInputEventHandler of the channel list row, resets the navigation hider on press.
 */
internal class ChannelRowPointerHandler(private val viewModel: TvScreenViewModel) :
    PointerInputEventHandler {
    /**
     * Each run of this block makes a new ChannelRowTapHandler. Only onPress is given, so taps,
     * double taps and long presses get no other reaction.
     */
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onPress = ChannelRowTapHandler(viewModel)::invokeWithGesture
        )
    }
}
