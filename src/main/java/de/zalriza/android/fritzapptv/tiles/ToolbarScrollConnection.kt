/*
 * Tracks how far a collapsing toolbar is pushed up, as a pixel offset of zero or below, by taking
 * vertical scroll before the scrolling child receives it.
 */
package de.zalriza.android.fritzapptv.tiles

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

class ToolbarScrollConnection(private val barMaxHeight: Int) : NestedScrollConnection {
    var offset by mutableIntStateOf(0)
        private set

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        val fractionOffset = offset
        // The offset is clamped to [-barMaxHeight, 0]. For example, with barMaxHeight 100 and
        // offset -90, a scroll of -30 gives -100, so only -10 is consumed and the rest is left for
        // the child.
        offset = (offset + available.y.toInt()).coerceIn(-barMaxHeight, 0)
        val f = (offset - fractionOffset).toFloat()
        return Offset(0F, f)
    }
}
