/*
 * Draws one tile of a lazy channel list. It looks up the channel by index, reads the tile size
 * from the view model and the image size from dimension resources, and turns the channel's
 * view-model state into three colours through the fragment. All of these go to ChannelItem
 * together with two callbacks that report interaction and select a channel.
 */
package de.zalriza.android.fritzapptv.hls

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.DpSize
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.hls.HlsTvScreenFragment.HlsTvViewModel
import de.zalriza.android.fritzapptv.model.HlsChannel

/**
 * Renders an individual [ChannelItem] for each item within a [LazyItemScope],
 * using the colours the fragment calculates from the view model's state of the channel.
 */
class LazyItemRenderer(
    private val channels: List<HlsChannel>,
    private val viewModel: HlsTvViewModel,
    private val fragment: HlsTvScreenFragment,
) {
    /**
     * The LazyItemScope argument is never read; only the index matters here.
     */
    @Suppress("UNUSED_PARAMETER")
    @Composable
    operator fun invoke(
        items: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within channels, or this lookup throws.
        val ch = channels[index]
        // The tile size is read from the view model on each call, not kept in this class.
        val tileSize = viewModel.getTileSize()

        val size =
            DpSize(
                dimensionResource(R.dimen.tvtile_image_width),
                dimensionResource(R.dimen.tvtile_image_height),
            )

        val logoBackground = fragment.calculateLogoBackground(viewModel.stateOf(ch))

        val iconBackground = fragment.calculateNameBackground(viewModel.stateOf(ch))

        val iconColor = fragment.calculateNameColor(viewModel.stateOf(ch))

        // Both callbacks are remembered until the view model instance changes.
        val onRefresh = remember(viewModel) { { viewModel.onUserInteraction() } }
        val onClick = remember(viewModel) { { channel: HlsChannel -> viewModel.selectChannel(channel) } }

        ChannelItem(
            ch,
            tileSize,
            size,
            logoBackground,
            iconBackground,
            iconColor,
            onRefresh,
            onClick,
        )
    }
}
