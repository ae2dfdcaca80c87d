package de.zalriza.android.fritzapptv.hls

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.hls.HlsTvScreenFragment.HlsTvViewModel
import de.zalriza.android.fritzapptv.model.HlsChannel
import e1.e_2
import s1.j_2

/**
 * Renders an individual [ChannelTile] for each item within a [LazyItemScope],
 * using the colours the fragment calculates from the view model's state of the channel.
 */
class LazyItemRenderer(
    private val channels: List<HlsChannel>,
    private val viewModel: HlsTvViewModel,
    private val fragment: HlsTvScreenFragment,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: LazyItemScope,
        p2: Int,
        p3: Composer,
        p4: Int,
    ) {
        val items = p1
        val index = p2
        val composer = p3
        val changed = p4

        var change = changed
        // Mask 6 holds the items slot; 0 means unknown, so composer.changed decides: 4 for
        // changed, 2 for same.
        if (changed and 6 == 0) {
            change = changed or (if (composer.changed(items)) 4 else 2)
        }
        // Mask 0x30 holds the index slot in the same way: 32 for changed, 16 for same.
        if (changed and 0x30 == 0) {
            change = change or (if (composer.changed(index)) 32 else 16)
        }
        // The body is skipped only when change and 0x93 equals 146 (0x80, 0x10 and 0x02 set, 0x01
        // clear); bit 0x01 forces execution.
        if (composer.shouldExecute(change and 0x93 != 146, change and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018,
                    change,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)",
                )
            }

            // Throws if index lies outside channels.
            val ch = channels[index]
            // Must stay paired with endReplaceGroup on every path through the body.
            p3.startReplaceGroup(715728785)
            val bitmap = viewModel.getBackgroundColor()

            val size =
                j_2.a(
                    e_2.a(R.dimen.tvtile_image_width, composer, 6),
                    e_2.a(R.dimen.tvtile_image_height, composer, 6),
                )

            val logoBackground = fragment.calculateLogoBackground(viewModel.stateOf(ch), composer, 0)

            val iconBackground = fragment.calculateNameBackground(viewModel.stateOf(ch), composer, 0)

            val iconColor = fragment.calculateNameColor(viewModel.stateOf(ch), composer, 0)

            // Both callbacks are remembered until the view model instance changes.
            val refreshChanged = composer.changedInstance(viewModel)
            // rememberedValue reads slots in call order, so onRefresh must stay before onClick on
            // every recomposition.
            var onRefresh = composer.rememberedValue()
            if (refreshChanged || onRefresh == Composer.Empty) {
                onRefresh = { viewModel.onUserInteraction() }
                composer.updateRememberedValue(onRefresh)
            }
            val clickChanged = composer.changedInstance(viewModel)
            var onClick = composer.rememberedValue()
            if (clickChanged || onClick == Composer.Empty) {
                onClick = { channel: HlsChannel -> viewModel.selectChannel(channel) }
                composer.updateRememberedValue(onClick)
            }

            // These unchecked casts hold because only these two lambdas are ever stored in these
            // slots.
            ChannelTile(
                ch,
                bitmap,
                size,
                logoBackground,
                iconBackground,
                iconColor,
                onRefresh as () -> Unit,
                onClick as (HlsChannel) -> Unit,
                p3,
                0,
                0,
            )
            p3.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping keeps the tile composed last time.
            p3.skipToGroupEnd()
        }
    }
}
