/*
 * Maps any input, null included, to null.
 */
package de.zalriza.android.fritzapptv.debug

internal object NullMapper : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
