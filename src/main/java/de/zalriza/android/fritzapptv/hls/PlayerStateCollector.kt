package de.zalriza.android.fritzapptv.hls

import de.zalriza.android.fritzapptv.hls.HlsTvScreenFragment.HlsTvViewModel
import kotlinx.coroutines.flow.FlowCollector
import androidx.media3.common.Tracks

/** Mirrors mute and subtitle state into the view model. */
internal class PlayerStateCollector(
    private val viewModel: HlsTvViewModel,
) : FlowCollector<Tracks?> {
    override suspend fun emit(value: Tracks?) {
        // Null values, and empty values, leave all three view-model flags unchanged.
        if (value != null && !value.isEmpty) {
            // Muted is the inverse of audioActivated.
            viewModel.setMuted(!value.audioActivated)
            viewModel.setSubtitlesActive(value.subtitlesActivated)
            viewModel.setSubtitlesAvailable(value.subtitlesAvailable)
        }
    }
}
