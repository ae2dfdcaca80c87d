/*
 * Lists the three channel kinds, each with a numeric id. Serialization goes through
 * ChannelTypeSerializer, and fromId maps ids back to kinds.
 */
package de.zalriza.android.fritzapptv

import android.graphics.Bitmap
import de.zalriza.android.fritzapptv.util.AppDisplay
import kotlinx.serialization.Serializable

@Serializable(with = ChannelTypeSerializer::class)
@Suppress("unused")
enum class ChannelType(private val id: Int) {
    TVSD(0),
    TVHD(1),
    RADIO(2);

    companion object {
        /**
         * Unknown ids fall back to TVSD instead of failing, so 7 yields TVSD.
         */
        fun fromId(id: Int) = when (id) {
            0 -> TVSD
            1 -> TVHD
            2 -> RADIO
            else -> TVSD
        }

    }

    fun isHd() = this == TVHD
    fun isRadio() = this == RADIO

    fun getId(): Int = id
    fun getDefaultLogo(): Bitmap = when (this) {
        RADIO -> AppDisplay.radioBitmap
        else -> AppDisplay.tvBitmap
    }
}
