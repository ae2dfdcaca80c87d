package de.zalriza.android.fritzapptv.hls

import de.zalriza.android.fritzapptv.hls.HlsTvScreenFragment.HlsTvViewModel
import kotlinx.coroutines.flow.FlowCollector
import t3.f0_2

/** Mirrors mute and subtitle state into the view model. */
internal class PlayerStateCollector(
    private val viewModel: HlsTvViewModel,
) : FlowCollector<f0_2?> {
    override suspend fun emit(value: f0_2?) {
        // Null values, and values whose b() is true, leave all three view-model flags unchanged.
        if (value != null && !value.b()) {
            // Muted is the inverse of hasAudio.
            viewModel.setMuted(!hasAudio(value))
            viewModel.setSubtitlesActive(hasActiveSubtitles(value))
            viewModel.setSubtitlesAvailable(hasSubtitles(value))
        }
    }
}
