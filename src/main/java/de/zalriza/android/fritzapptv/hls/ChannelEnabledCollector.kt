package de.zalriza.android.fritzapptv.hls

import de.zalriza.android.fritzapptv.hls.HlsTvScreenFragment.HlsTvViewModel
import kotlinx.coroutines.flow.FlowCollector

/** Runs the view model's enabled or disabled handling and reapplies the current channel when enabled. */
internal class ChannelEnabledCollector(
    private val viewModel: HlsTvViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            viewModel.onChannelEnabled()
            // Runs after onChannelEnabled; if there is no current channel, only the enabled
            // handling happens.
            viewModel.getCurrentChannel()?.let { viewModel.applyChannel(it) }
        } else {
            viewModel.onChannelDisabled()
        }
    }
}
