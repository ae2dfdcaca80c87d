/*
 * Holds the name, type and key shared by channel and favorite tiles, plus a cached logo and a
 * selection flag backed by Compose state.
 */
package de.zalriza.android.fritzapptv.editfavorites

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap

import de.zalriza.android.fritzapptv.ChannelType

open class ChannelItemBase(val name: String, val type: ChannelType, val key: String) {

    private val selectedState = mutableStateOf(false)
    var logo: ImageBitmap? = null
    var isSelected: Boolean
        get() = selectedState.value
        set(value) {
            selectedState.value = value
        }
}
