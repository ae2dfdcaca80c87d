package de.zalriza.android.fritzapptv.tvdisplay

/**
 * Function that always returns null.
 */
object NullResultFunction : (Any?) -> Void? {
	/**
	 * Returns null for every argument, null included, and never throws.
	 */
	override fun invoke(param1: Any?): Void? = null
}
