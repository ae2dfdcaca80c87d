/*
 * Backs one channel tile by exposing its name, type and label colors. On creation it starts a
 * background logo load when the channel has no cached logo. The loaded logo goes to the caller
 * through updateLogo and into Compose state that getLogo reads.
 */
package de.zalriza.android.fritzapptv.editfavorites

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.getTvData
import de.zalriza.android.fritzapptv.util.dispatchers
import de.zalriza.android.fritzapptv.util.io

import kotlinx.coroutines.launch

class ChannelTileViewModel(
    private val channel: ChannelItemBase,
    val updateLogo: (ImageBitmap) -> Unit
) :
    ViewModel() {
    /**
     * Starts from the channel's cached logo, which may be null until the load finishes.
     */
    private val logoState = mutableStateOf(channel.logo)
    init {
        loadLogoIfNecessary()
    }
    val labelBackgroundRes =
        if (channel.type.isRadio()) R.color.radio_tile_label_background else R.color.tile_label_background
    val labelTextRes =
        if (channel.type.isRadio()) R.color.radio_tile_label_text else R.color.tile_label_text

    fun setLogo(logo: ImageBitmap?) {
        logoState.value = logo;
    }

    fun getLogo() = logoState.value
    val channelName
        get() = channel.name
    val channelType
        get() = channel.type

    private fun loadLogoIfNecessary() {
        // The elvis launches the load only when channel.logo is null; a cached logo is used as is.
        channel.logo ?: viewModelScope.launch(dispatchers.io) {
            val logoBitmap = getTvData().loadLogoOrDefault(channelName, channelType)
            val logoImage = logoBitmap.asImageBitmap()
            updateLogo(logoImage)
            setLogo(logoImage)
        }

    }
}
