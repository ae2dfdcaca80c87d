package de.zalriza.android.fritzapptv.hls

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import de.zalriza.android.fritzapptv.hls.HlsTvScreenFragment.HlsTvViewModel

/** Reports every press on the channel list row to the view model. */
internal class ChannelListRowPointerHandler(
    private val viewModel: HlsTvViewModel,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // onPress runs on every touch down, before any tap or long press is recognised, so each
        // contact counts as interaction.
        detectTapGestures(onPress = { viewModel.onUserInteraction() })
    }
}
