package de.zalriza.android.fritzapptv.hls

import de.zalriza.android.fritzapptv.hls.HlsTvScreenFragment.HlsTvViewModel
import kotlinx.coroutines.flow.FlowCollector
import s1.t_2

/** Sets the view model's channel to the one it finds for each non-null value. */
internal class PlaybackInfoCollector(
    private val viewModel: HlsTvViewModel,
) : FlowCollector<t_2?> {
    override suspend fun emit(value: t_2?) {
        // Null values leave the channel unchanged; otherwise whatever findChannel returns is set
        // as is.
        value?.let { viewModel.setChannel(viewModel.findChannel(it.j())) }
    }
}
