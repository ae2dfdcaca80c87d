package de.zalriza.android.fritzapptv.hls

import de.zalriza.android.fritzapptv.model.HlsChannel

/**
 * Maps a channel-list index to the value the provided [keyMapper] returns for the item at that index.
 */
class ItemKeyMapper(
    private val keyMapper: (HlsChannel) -> Any?,
    private val items: List<HlsChannel>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException from List.get.
     */
    override fun invoke(p1: Int): Any? = keyMapper.invoke(items[p1])
}
