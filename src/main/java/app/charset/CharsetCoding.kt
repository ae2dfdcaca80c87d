package app.charset

import kotlinx.io.Buffer
import kotlinx.io.InternalIoApi
import kotlinx.io.Sink
import kotlinx.io.Source
import java.nio.charset.CharsetDecoder
import java.nio.charset.CharsetEncoder

/**
 * Decodes at most [max] characters of [input] into a string.
 */
@OptIn(InternalIoApi::class)
internal fun CharsetDecoder.decodeToString(input: Source, max: Int = Int.MAX_VALUE): String {
    // The initial capacity is the smaller of max and input.buffer.size. Example: max 10 with a larger
    // value preallocates 10 chars.
    val capacity = kotlin.math.min(max.toLong(), input.buffer.size).toInt()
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
internal fun CharsetEncoder.encodeToBuffer(input: CharSequence, fromIndex: Int = 0, toIndex: Int = input.length): Source {
    val buffer = Buffer()
    encodeTo(buffer, input, fromIndex, toIndex)
    return buffer
}

internal fun CharsetEncoder.encodeTo(destination: Sink, input: CharSequence, fromIndex: Int, toIndex: Int) {
    var position = fromIndex
    while (position < toIndex) {
        val written = CharsetLoop.encodeChunk(this, input, position, toIndex, destination)
        // A negative chunk result aborts with IllegalStateException.
        if (written < 0)
            error("Check failed.")
        position += written
    }
}
