package de.zalriza.android.fritzapptv.tvdisplay

/**
 * Maps an index to the result of [mapper] for the item at that index
 * @property[mapper] function applied to the item
 * @property[items] list the index is looked up in
 */
class IndexedMapperFunction(private val mapper: (Any?) -> Any?, private val items: List<*>) : (Any?) -> Any? {

	/**
	 * Throws IndexOutOfBoundsException when index is outside items.
	 */
	fun mapItem(index: Int): Any? = mapper(items[index])

	/**
	 * The argument must be a Number, or the cast throws. toInt truncates, so 2.9 maps to index 2.
	 */
	override fun invoke(param1: Any?): Any? = mapItem((param1 as Number).toInt())
}
