package de.zalriza.android.fritzapptv.hls

import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.hls.HlsTvScreenFragment.HlsTvViewModel
import de.zalriza.android.fritzapptv.util.audioCapabilities
import kotlinx.coroutines.flow.FlowCollector

/** For positive values, posts a volume overlay event and sets the volume. */
internal class VolumeCollector(
    private val viewModel: HlsTvViewModel,
) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        // Zero and negative values are ignored, so neither the overlay nor the audio volume
        // changes for them.
        if (value > 0f) {
            viewModel.postOverlay(R.string.volume, value)
            audioCapabilities.setVolume(value)
        }
    }
}
