/*
 * Holds the edit-favorites screen state: an observable favorites list plus TV and radio channel
 * lists built from the TV data. Toggling a channel flips its selection and adds or removes a
 * matching favorite. Dragging reorders favorites by key, and saveFavorites writes the list to
 * preferences and the TV data.
 */
package de.zalriza.android.fritzapptv.editfavorites

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel

import de.zalriza.android.fritzapptv.Channel
import de.zalriza.android.fritzapptv.ChannelList
import de.zalriza.android.fritzapptv.getPreferences
import de.zalriza.android.fritzapptv.getTvData

import org.burnoutcrew.reorderable.ItemPosition

class EditFavoritesViewModel : ViewModel() {
    /**
     * Shared counter for favorite keys; it only grows, so a new favorite never reuses a key from
     * this screen.
     */
    private var nextIndex = 0
    val favorites = getTvData().run { mutableStateListOf<FavoriteChannel>().apply { addAll(run { getFavoriteChannels().map { it.toFavoriteGridItem(nextIndex++) } }) } }
    val tvChannels = getTvData().run { getTvChannels().mapIndexed { i, channel -> channel.toChannelGridItem(i) } }
    val radioChannels = getTvData().run { getRadioChannels().mapIndexed { i, channel -> channel.toChannelGridItem(i) } }

    private fun addToFavorites(channel: ChannelItem) {
        channel.isSelected = true
        favorites.add(newFavoriteFor(channel))
    }

    private fun newFavoriteFor(channel: ChannelItem) =
        FavoriteChannel(channel.name, channel.type, nextIndex++)

    private fun removeFromFavorites(channel: ChannelItem) {
        channel.isSelected = false
        // Matches by name and type because the favorite's key differs from the channel's key.
        favorites.removeIf { it.name == channel.name && it.type == channel.type }
    }

    fun isFavoriteItem(draggedOver: ItemPosition) =
        FavoriteChannel.isFavoriteKey((draggedOver.key as? String).orEmpty())

    fun moveFavorite(from: ItemPosition, to: ItemPosition) {
        val fromIndex = favorites.indexOfFirst { it.key == from.key }
        val toIndex = favorites.indexOfFirst { it.key == to.key }
        // Indices are looked up by key; if either item is not in favorites, -1 leaves the list
        // unchanged.
        if (fromIndex != -1 && toIndex != -1) {
            // Example: [a,b,c,d] moving index 1 to 3 removes b, then inserts it at 3, giving
            // [a,c,d,b].
            favorites.add(toIndex, favorites.removeAt(fromIndex))
        }
    }

    fun toggleFavorite(channel: ChannelItem) {
        if (channel.isSelected) {
            removeFromFavorites(channel)
        } else {
            addToFavorites(channel)
        }
    }

    fun deleteFavorite(channel: FavoriteChannel) {
        favorites.remove(channel)
        // Both lists are searched, and only a channel with the same name and type has its flag
        // cleared.
        tvChannels.firstOrNull { it.name == channel.name && it.type == channel.type }?.isSelected = false
        radioChannels.firstOrNull { it.name == channel.name && it.type == channel.type }?.isSelected = false
    }

    fun saveFavorites() {
        val channelList =
            ChannelList(favorites.map { favoriteChannel ->
                Channel(
                    favoriteChannel.name,
                    favoriteChannel.type,
                    true
                )
            })
        getPreferences().favoriteChannels = channelList
        getTvData().apply {
            applyPreferenceChannels(channelList)
            setCurrentChannellist(3)
        }
    }
}
