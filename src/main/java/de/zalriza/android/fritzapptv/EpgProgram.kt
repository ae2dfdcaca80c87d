/*
 * Holds one EPG broadcast, with its start as UTC milliseconds, duration, texts, run status and an
 * optional Rect, and converts it between three forms. fromEntry builds it from an EpgEntry,
 * turning a date plus seconds-of-day into a UTC instant and decoding texts that may carry a
 * leading control byte. writeTo and readFrom store and reload a binary record: a 14-byte header,
 * then episode name, description and details as length-prefixed UTF-8, in that fixed order. The
 * title is not stored, so readFrom takes it from the channel name it is given. endTime is computed
 * lazily once, from the startTime and durationSeconds present at its first access.
 */
package de.zalriza.android.fritzapptv

import android.graphics.Rect
import de.zalriza.android.fritzapptv.util.TextSanitizer
import de.zalriza.android.fritzapptv.util.toInt32
import de.zalriza.android.fritzapptv.util.toUInt16
import java.io.BufferedInputStream
import java.io.FileOutputStream
import java.util.Calendar
import java.util.TimeZone

class EpgProgram {

    // Startzeitpunkt als Millisekunden seit Beginn Unix-Epoch (1970)
    var startTime: Long = 0

    // Ende ergibt sich aus dem Startzeitpunkt und der Laufzeit.
    val endTime: Long by lazy { this.startTime + this.durationSeconds.toLong() * 1000L }

    // Dauer der Sendung in Sekunden
    var durationSeconds: Int = 0

    /**
     * Read-only alias for durationSeconds, in seconds, not milliseconds.
     */
    val duration: Int
        get() = durationSeconds

    // Titel der Sendung
    var title: String? = null

    // Name der Sendung bzw. Episode
    var episodeName: String? = null

    // Einleitung der Sendung bzw. Episode
    var description: String? = null

    // Weitere Beschreibung der Sendung bzw. Episode
    var details: String? = null

    // Sendungsstatus
    var runStatus: Int = 0

    /**
     * Last rectangle passed to updateBounds. It is null before any call and after clearBounds, and
     * it takes no part in equals or hashCode.
     */
    var bounds: Rect? = null
        private set

    fun clearBounds() {
        bounds = null
    }

    fun updateBounds(rect: Rect) {
        bounds = rect
    }

    /**
     * Half-open check. With from=1000 and to=2000, a start of 1000 counts but a start of 2000 does
     * not, so adjacent windows never both claim one program.
     */
    fun isStartingWithin(from: Long, to: Long): Boolean {
        return from <= this.startTime && this.startTime < to
    }

    /**
     * Returns the bytes written: 14 for the header, plus 2 plus the UTF-8 byte count for each of
     * the three strings. For episode 'Ä' with no description and no details this gives 14 + 4 + 2
     * + 2 = 22. Title and run status are not written.
     */
    fun writeTo(stream: FileOutputStream): Int {
        val startTime = startTime
        // Kopf: Signatur 'ES', Startzeit (8 Byte), Dauer (4 Byte)
        val header = byteArrayOf(
            'E'.code.toByte(),
            'S'.code.toByte(),

            // Startzeit: Millisekunden seit Beginn Unix-Epoch (1970)
            (startTime shr 56 and 0xFFL).toByte(),
            (startTime shr 48 and 0xFFL).toByte(),
            (startTime shr 40 and 0xFFL).toByte(),
            (startTime shr 32 and 0xFFL).toByte(),
            (startTime shr 24 and 0xFFL).toByte(),
            (startTime shr 16 and 0xFFL).toByte(),
            (startTime shr 8 and 0xFFL).toByte(),
            (startTime and 0xFFL).toByte(),

            // Dauer der Sendung in Sekunden
            (this.durationSeconds shr 24 and 0xFF).toByte(),
            (this.durationSeconds shr 16 and 0xFF).toByte(),
            (this.durationSeconds shr 8 and 0xFF).toByte(),
            (this.durationSeconds and 0xFF).toByte()
        )

        // Start and duration go out big-endian, most significant byte first, which is the order
        // readFrom rebuilds them in.
        stream.write(header)

        // Danach je Zeichenfolge: Byte 0/1 Laenge, gefolgt von den UTF-8-Bytes ohne Terminierung
        // (Name der Episode, Beschreibung, Zusatzinformationen).
        var length = 14

        // The sequence episode name, description, details must match readFrom, which reads the
        // strings back in exactly this order.
        length += writeLengthPrefixed(stream, this.episodeName)
        length += writeLengthPrefixed(stream, this.description)
        length += writeLengthPrefixed(stream, this.details)

        return length
    }

    fun setStartDateTime(
        year: Int,
        month: Int,
        day: Int,
        hour: Int,
        minute: Int,
        second: Int
    ) {
        // Out-of-range parts leave startTime unchanged instead of throwing, so a fresh instance
        // keeps 0.
        if (year >= 0 && month in 1..12 && day in 1..31 && hour in 0..23 && minute in 0..59 && second in 0..59) {
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            // clear() zeroes every field, including milliseconds, which getInstance had filled
            // from the current time. Without it those milliseconds would end up in startTime.
            calendar.clear()
            // The indexed set calls Calendar.set(year, month, day, hour, minute, second). Calendar
            // months are zero-based, hence month - 1. The zone is UTC, so 1970-01-01 00:00:01
            // gives 1000.
            calendar[year, month - 1, day, hour, minute] = second
            startTime = calendar.timeInMillis
        }
    }

    /**
     * Compares start, duration and the four texts but ignores bounds and runStatus. These are the
     * same fields hashCode mixes in, so equal programs hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false

        if (other is EpgProgram) {
            return this.startTime == other.startTime &&
                this.durationSeconds == other.durationSeconds &&
                this.episodeName == other.episodeName &&
                this.title == other.title &&
                this.description == other.description &&
                this.details == other.details
        }

        return false
    }

    // Bounds und Sendungsstatus stehen nicht im Hash-Code.
    private var hashCache = 0
    /**
     * hashCache uses 0 as the not-yet-computed marker, so a result that is itself 0 is recomputed
     * on each call.
     */
    override fun hashCode(): Int {
        if (this.hashCache == 0) {
            var hashCode = this.startTime.hashCode()
            hashCode = hashCode * 31 + this.durationSeconds
            hashCode = hashCode * 31 + (this.episodeName?.hashCode() ?: 0)
            hashCode = hashCode * 31 + (this.title?.hashCode() ?: 0)
            hashCode = hashCode * 31 + (this.description?.hashCode() ?: 0)
            hashCode = hashCode * 31 + (this.details?.hashCode() ?: 0)
            this.hashCache = hashCode * 31
        }

        return this.hashCache
    }

    companion object {
        fun fromEntry(entry: EpgEntry): EpgProgram? {
            try {
                val instance = EpgProgram()

                // Startzeit setzen.
                var startTimeOfDay = entry.s
                // entry.s counts seconds since midnight. For s = 45296, hour = 12; the remainder
                // 2096 gives minute = 34 and second = 56.
                val hour = startTimeOfDay / 3600
                startTimeOfDay %= 3600
                val minute = startTimeOfDay / 60
                val second = startTimeOfDay % 60

                // Invalid date parts in the entry leave startTime at 0, because setStartDateTime
                // ignores them.
                instance.setStartDateTime(
                    entry.y,
                    entry.m,
                    entry.d,
                    hour,
                    minute,
                    second
                )

                // Dauer in Sekunden setzen.
                instance.durationSeconds = entry.duration

                // Sendungsstatus setzen.
                instance.runStatus = entry.runstatus

                // Titel der Sendung setzen.
                instance.title =
                    if (entry.program_name == null) null else TextSanitizer.stripNonPrintable(
                        decodeText(entry.program_name!!)
                    )

                // Name der Sendung bzw. Episode setzen.
                instance.episodeName =
                    if (entry.name == null) null else TextSanitizer.normalizeLineBreaks(
                        decodeText(entry.name!!)
                    )

                // Einleitung der Sendung bzw. Episode setzen.
                instance.description =
                    if (entry.info == null) null else TextSanitizer.normalizeLineBreaks(
                        decodeText(entry.info!!)
                    )

                // Weitere Beschreibung der Sendung bzw. Episode setzen.
                val builder = StringBuilder()
                // Details arrive as several byte chunks. Each non-null chunk is decoded on its
                // own, with its own possible control byte, and the results are joined without a
                // separator.
                if (entry.details != null) {
                    for (bytes in entry.details!!) {
                        if (bytes == null) {
                            continue
                        }

                        builder.append(decodeText(bytes))
                    }
                }

                // If there are no details, or the joined text is empty after normalizeLineBreaks,
                // the field becomes null rather than an empty string.
                instance.details = TextSanitizer.normalizeLineBreaks(
                    builder.toString()
                ).ifEmpty { null }
                return instance
            } catch (e: Exception) {
                // Any exception, such as an empty or too short byte array reaching decodeText, is
                // logged and makes the whole entry null instead of a partly filled program.
                JLog.e(EpgProgram::class.java, "getEpgProgramFromEpgEntry", e)
                return null
            }
        }

        fun readFrom(stream: BufferedInputStream, channelname: String): EpgProgram? {
            // The fixed header is 'E', 'S', 8 bytes of start time and 4 bytes of duration. The
            // same buffer is reused afterwards for each 2-byte length.
            val buffer = ByteArray(14)
            val bytesRead = stream.read(buffer, 0, buffer.size)
            // A short read, including end of stream, yields null. Bytes already consumed are not
            // pushed back, and the same holds for a wrong signature below.
            if (bytesRead < 14) {
                return null
            }

            if (buffer[0].toInt() == 'E'.code && buffer[1].toInt() == 'S'.code) {
                val epgProgram = EpgProgram()
                // Startzeit: Millisekunden seit Beginn Unix-Epoch (1970)
                var value: Long = 0
                // Rebuilds the big-endian long written by writeTo. Masking with 0xFF keeps bytes
                // from sign-extending, so bytes 00 .. 00 01 00 give 256, and a byte 0xFF adds 255
                // rather than -1.
                for (i in 2..9) value = (value shl 8) + (buffer[i].toInt() and 0xFF)
                epgProgram.startTime = value

                epgProgram.durationSeconds = toInt32(buffer[10], buffer[11], buffer[12], buffer[13])

                // Byte 0/1: Laenge Name der Episode (L1)
                // Folgende L1 Bytes: UTF-8-Zeichenfolge ohne Terminierung
                if (stream.read(buffer, 0, 2) < 2) {
                    return null
                }
                // A zero length leaves the field null. An empty or null string written by writeTo
                // therefore reads back as null.
                var stringlength: Int = toUInt16(buffer[0], buffer[1])
                if (stringlength > 0) {
                    val stringBuffer = ByteArray(stringlength)
                    if (stream.read(stringBuffer, 0, stringBuffer.size) < stringlength) {
                        return null
                    }
                    epgProgram.episodeName = String(
                        stringBuffer,
                        0,
                        stringlength,
                        Charsets.UTF_8
                    )
                }

                // Byte 0/1: Laenge Beschreibung (L2)
                // Folgende L2 Bytes: UTF-8-Zeichenfolge ohne Terminierung
                if (stream.read(buffer, 0, 2) < 2) {
                    return null
                }
                stringlength = toUInt16(buffer[0], buffer[1])
                if (stringlength > 0) {
                    val stringBuffer = ByteArray(stringlength)
                    if (stream.read(stringBuffer, 0, stringBuffer.size) < stringlength) {
                        return null
                    }
                    epgProgram.description = String(
                        stringBuffer,
                        0,
                        stringlength,
                        Charsets.UTF_8
                    )
                }

                // Byte 0/1: Laenge der Zusatzinformationen (L3)
                // Folgende L3 Bytes: UTF-8-Zeichenfolge ohne Terminierung
                if (stream.read(buffer, 0, 2) < 2) {
                    return null
                }
                stringlength = toUInt16(buffer[0], buffer[1])
                if (stringlength > 0) {
                    val stringBuffer = ByteArray(stringlength)
                    if (stream.read(stringBuffer, 0, stringBuffer.size) < stringlength) {
                        return null
                    }
                    epgProgram.details = String(
                        stringBuffer,
                        0,
                        stringlength,
                        Charsets.UTF_8
                    )
                }

                // The record carries no title, so the caller's channel name takes its place.
                epgProgram.title = channelname

                return epgProgram
            }

            return null
        }

        // Ein fuehrendes Steuerbyte (1..31) bestimmt Zeichensatz und Textanfang.
        private fun decodeText(bytes: ByteArray): String {
            // An empty array makes bytes[0] throw; fromEntry catches that.
            val first = bytes[0].toInt()
            if (first in 1..31) {
                when (first and 0xFF) {
                    // The control byte decides how many leading bytes are skipped and which
                    // charset applies. An array shorter than the skipped prefix, e.g. two bytes
                    // starting with 0x10, gives a negative length and String throws.
                    0x10 -> return String(
                        bytes,
                        3,
                        bytes.size - 3,
                        Charsets.ISO_8859_1
                    ) // Byte 0-2: '0x10', '0xNN', '0xNN'

                    0x15 -> return String(
                        bytes,
                        1,
                        bytes.size - 1,
                        Charsets.UTF_8
                    ) // Byte 0: '0x15' ==> UTF-8
                    0x1F -> return String(
                        bytes,
                        2,
                        bytes.size - 2,
                        Charsets.ISO_8859_1
                    ) // Byte 0-1: '0x1F', '0xNN'
                    else -> return String(
                        bytes,
                        1,
                        bytes.size - 1,
                        Charsets.ISO_8859_1
                    ) // Byte 0: Steuerbyte ==> ISO-Latin-1
                }
            }

            // Ohne Steuerbyte: UTF-8.
            return String(bytes, Charsets.UTF_8)
        }

        /**
         * Writes a 2-byte big-endian count followed by the UTF-8 bytes and returns both together.
         * The count is in bytes, not characters, so 'Ä' writes 00 02 C3 84 and returns 4.
         */
        private fun writeLengthPrefixed(stream: FileOutputStream, value: String?): Int {
            if (value != null && !value.isEmpty()) {
                val bytes = value.toByteArray(Charsets.UTF_8)
                val length = bytes.size

                stream.write(length shr 8 and 0xFF)
                stream.write(length and 0xFF)
                stream.write(bytes)

                return length + 2
            }

            // Null and empty strings share the encoding 00 00, which readFrom turns back into
            // null.
            stream.write(0)
            stream.write(0)
            return 2
        }
    }
}
