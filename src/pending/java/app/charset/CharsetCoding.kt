package app.charset

import el.a_2
import el.r_2
import el.s_2
import java.nio.charset.CharsetDecoder
import java.nio.charset.CharsetEncoder

/**
 * Decodes at most [max] characters of [input] into a string.
 */
internal fun CharsetDecoder.decodeToString(input: s_2, max: Int = Int.MAX_VALUE): String {
    // The initial capacity is the smaller of max and input.a().l(). Example: max 10 with a larger
    // value preallocates 10 chars.
    val capacity = kotlin.math.min(max.toLong(), input.a().l()).toInt()
    val builder = StringBuilder(capacity)
    CharsetLoop.decodeInto(
        this,
        input,
        builder,
        max
    )
    return builder.toString()
}

/**
 * The default range encodes the whole sequence.
 */
internal fun CharsetEncoder.encodeToBuffer(input: CharSequence, fromIndex: Int = 0, toIndex: Int = input.length): s_2 {
    val buffer = a_2()
    encodeTo(buffer, input, fromIndex, toIndex)
    return buffer
}

internal fun CharsetEncoder.encodeTo(destination: r_2, input: CharSequence, fromIndex: Int, toIndex: Int) {
    var position = fromIndex
    while (position < toIndex) {
        val written = CharsetLoop.encodeChunk(this, input, position, toIndex, destination)
        // A negative chunk result aborts with IllegalStateException.
        if (written < 0)
            error("Check failed.")
        position += written
    }
}
