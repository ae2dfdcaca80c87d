/*
 * Adapts a Channel2 for Compose UI. The logo is held in observable state, so changing it triggers
 * recomposition. Other values read through to the channel, and layout bounds are recorded per
 * item.
 */
package de.zalriza.android.fritzapptv

import android.graphics.Bitmap
import android.graphics.Rect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

class ChannelItemState(val channel: Channel2) {

    /**
     * Seeded once from the channel's logo at construction; after that, only the logo setter
     * changes it.
     */
    private val bitmapState = run {
        val logoBitmap: Bitmap? = channel.getLogo()
        mutableStateOf(logoBitmap?.asImageBitmap())
    }

    var logo: ImageBitmap?
        get() = bitmapState.value
        set(value) { bitmapState.value = value }

    val logoOrFallback: ImageBitmap
        get() {
            val bitmap = logo
            // When no logo is set, the default logo of the channel's type is shown instead.
            return bitmap ?: channel.getType().getDefaultLogo().asImageBitmap()
        }

    val channelName: String
        get() = channel.getName()

    var bounds: Rect? = null
        private set
    val bound: Rect?
        get() = bounds

    fun getProgramEvent(forCurrentTime: Int): EpgProgram? {
        return channel.getEvent(forCurrentTime)
    }

    val events: List<EpgProgram>
        get() = channel.getEvents()

    val tag: Any
        get() = channel.getLock()

    fun setSelected(selected: Boolean) {
        channel.setSelected(selected)
    }

    fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        bounds = Rect(left, top, right, bottom)
    }
}
