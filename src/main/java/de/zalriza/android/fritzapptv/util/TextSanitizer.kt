/*
 * Filters strings down to characters in the ranges 0x20-0x7F and 0xA0-0xFF; normalizeLineBreaks
 * also turns '\n' and U+008A into CRLF, while stripNonPrintable drops them.
 */
package de.zalriza.android.fritzapptv.util

object TextSanitizer {

    private fun isPrintable(c: Char) =
            c in ' '..'\u007f'
                    || c in '\u00a0'..'\u00ff'

    fun stripNonPrintable(text: String) = buildString {
        text.forEach { c ->
            if (isPrintable(c)) {
                append(c)
            }
        }
    }

    fun normalizeLineBreaks(text: String): String {
        // '\u008A' counts as a line break as well
        fun isNewline(c: Char): Boolean = c == '\n' || c == '\u008A'

        val sb = StringBuilder(text.length)

        for (i in text.indices) {
            val c = text[i]
            if (isPrintable(c)) {
                sb.append(c)
            } else if (isNewline(c)) {
                sb.append("\r\n")
            }
        }
        return sb.toString()
    }

    /**
     * Null, empty or non-numeric text yields 0.
     */
    fun String?.parseIntOrZero(): Int =
            this?.toIntOrNull() ?: 0
}
