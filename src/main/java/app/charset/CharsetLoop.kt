package app.charset

import io.ktor.utils.io.charsets.decode
import kotlinx.io.Sink
import kotlinx.io.Source
import java.nio.CharBuffer
import java.nio.charset.CharsetDecoder
import java.nio.charset.CharsetEncoder

/**
 * The loops behind CharsetCoding: decoding is ktor-io's; encoding writes one chunk of chars.
 */
internal object CharsetLoop {

    /** Decodes at most [max] characters of [input] into [destination]; returns how many. */
    fun decodeInto(decoder: CharsetDecoder, input: Source, destination: Appendable, max: Int): Int =
        decoder.decode(input, destination, max)

    /** Encodes the chars [fromIndex] until [toIndex] of [input] into [destination]; returns how many were read. */
    fun encodeChunk(encoder: CharsetEncoder, input: CharSequence, fromIndex: Int, toIndex: Int, destination: Sink): Int {
        val chars = CharBuffer.wrap(input, fromIndex, toIndex)
        val bytes = encoder.encode(chars)
        val array = ByteArray(bytes.remaining())
        bytes.get(array)
        destination.write(array)
        return toIndex - fromIndex - chars.remaining()
    }
}
