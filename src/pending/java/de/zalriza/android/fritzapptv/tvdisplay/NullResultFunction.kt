package de.zalriza.android.fritzapptv.tvdisplay

/**
 * Function that always returns null.
 */
object NullResultFunction : vh.l_2<Any?, Void?> {
	/**
	 * Returns null for every argument, null included, and never throws.
	 */
	override fun c(param1: Any?): Void? = null
}
