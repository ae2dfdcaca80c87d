/*
 * Gives each non-favorite channel a key made of a two-letter type prefix and its list index.
 */
package de.zalriza.android.fritzapptv.editfavorites

import de.zalriza.android.fritzapptv.ChannelType

class ChannelItem(name: String, type: ChannelType, index: Int) :
    ChannelItemBase(name, type, key = createKey(type, index)) {

    companion object {
        private fun typePrefix(type: ChannelType) = when (type) {
            ChannelType.TVSD -> "SD"
            ChannelType.TVHD -> "HD"
            ChannelType.RADIO -> "RD"
        }

        /**
         * Example: TVHD at index 4 gives "HD4".
         */
        fun createKey(type: ChannelType, index: Int) = typePrefix(type) + index
    }
}
