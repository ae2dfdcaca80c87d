/*
 * Gives favorite tiles keys of the form "F#" plus a running index, which isFavoriteKey recognizes
 * by prefix.
 */
package de.zalriza.android.fritzapptv.editfavorites

import de.zalriza.android.fritzapptv.ChannelType

class FavoriteChannel(name: String, type: ChannelType, index: Int) :
    ChannelItemBase(name, type, createKey(index)) {
    companion object {
        fun createKey(index: Int) = "F#$index"
        fun isFavoriteKey(key: String) = key.startsWith("F#")
    }
}
