/*
 * Maps a delivery kind and a selection flag to the icon, label and colors a segment button draws
 * with, all computed once at construction. Icon and label depend only on the segment, while colors
 * depend only on selected: blue fill with white content when selected, transparent fill with
 * charcoal content otherwise.
 */
package de.zalriza.android.fritzapptv.tiles

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector
import de.zalriza.android.fritzapptv.R
import icons.CableTvIcon
import icons.OnlineTvIcon

/**
 * The style of a button to switch between media sources,
 * i.e. Hls or Dvbc.
 */
class SegmentButtonStyle(segment: ChannelDelivery, selected: Boolean) {
    val icon: ImageVector = iconFor(segment)
    @StringRes val labelRes: Int = labelResFor(segment)
    @ColorRes val backgroundColorRes: Int = if (selected) R.color.s4_blue_100 else android.R.color.transparent
    @ColorRes val contentColorRes: Int = if (selected) R.color.s4_white_100_constant else R.color.s4_charcoal_gray_100

    private fun iconFor(segment: ChannelDelivery): ImageVector {
        // There is no else branch, so a new ChannelDelivery value must be mapped here before this
        // compiles.
        return when (segment) {
            ChannelDelivery.Hls -> OnlineTvIcon
            ChannelDelivery.Dvbc -> CableTvIcon
        }
    }

    private fun labelResFor(segment: ChannelDelivery): Int {
        return when (segment) {
            ChannelDelivery.Hls -> R.string.barlabel_online_tv
            ChannelDelivery.Dvbc -> R.string.barlabel_kabel_tv
        }
    }
}
