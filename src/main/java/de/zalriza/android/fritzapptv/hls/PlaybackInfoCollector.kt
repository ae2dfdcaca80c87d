package de.zalriza.android.fritzapptv.hls

import de.zalriza.android.fritzapptv.hls.HlsTvScreenFragment.HlsTvViewModel
import kotlinx.coroutines.flow.FlowCollector
import androidx.media3.common.MediaItem

/** Sets the view model's channel to the one it finds for each non-null value. */
internal class PlaybackInfoCollector(
    private val viewModel: HlsTvViewModel,
) : FlowCollector<MediaItem?> {
    override suspend fun emit(value: MediaItem?) {
        // Null values leave the channel unchanged; otherwise whatever findChannel returns is set
        // as is.
        value?.let { viewModel.setChannel(viewModel.findChannel(it.mediaMetadata.title?.toString())) }
    }
}
