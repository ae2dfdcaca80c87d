package de.zalriza.android.fritzapptv.hls

/** Function that always returns `null`. */
object NullKeyMapper : (Any?) -> Nothing? {
    /**
     * The argument is ignored, so every input maps to null.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
