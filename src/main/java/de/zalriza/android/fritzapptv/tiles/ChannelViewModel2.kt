/*
 * Holds the display state for one channel tile: its name, label colour resources chosen by whether
 * the channel is a radio channel, and a logo kept in Compose state. The logo starts as the
 * channel's logo or its default, and a background load replaces it when the channel has no logo
 * yet.
 */
package de.zalriza.android.fritzapptv.tiles

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

import de.zalriza.android.fritzapptv.Channel
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.tvData
import de.zalriza.android.fritzapptv.util.CoroutineDispatchers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ChannelViewModel2(val channel: Channel, private val scope: CoroutineScope) {

    /**
     * Compose state, so a tile reading logo redraws when the background load assigns a new bitmap.
     */
    var logo by mutableStateOf(channel.getLogoOrDefault()!!.asImageBitmap())

    val name: String
        get() {
            return channel.getName()
        }

    /**
     * Property initialisers and init blocks run in declaration order, so logo already holds its
     * starting value before the load can overwrite it.
     */
    init {
        loadAndCacheLogoIfNecessary()
    }

    val labelBackground: Int =
        if (channel.isRadioChannel()) R.color.radio_tile_label_background else R.color.tile_label_background

    val labelText: Int =
        if (channel.isRadioChannel()) R.color.radio_tile_label_text else R.color.tile_label_text

    private fun loadAndCacheLogoIfNecessary() {
        // The load is launched only when getLogo2 returns null; its result is stored on the
        // channel through setLogo and shown through logo.
        if (channel.getLogo2() == null) {
            scope.launch(CoroutineDispatchers.getInstance().getIoDispatcher()) {
                val loadLogoOrDefault = tvData.loadLogoOrDefault(channel)
                channel.setLogo(loadLogoOrDefault)
                logo = loadLogoOrDefault.asImageBitmap()
            }
        }
    }
}
