/*
 * Turns a list and a mapper into a function from index to mapped element; an index outside items
 * fails at the list lookup.
 */
package de.zalriza.android.fritzapptv.debug

internal class IndexedItemMapper(
    private val mapper: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    private fun mapItem(index: Int) =
        mapper(items[index])

    override fun invoke(index: Int) =
        mapItem(index)
}
