/*
 * Scans the text once, copying characters as they are. Each span from an '&' to the next ';' is
 * replaced when it names one of the five predefined entities or is a decimal or hex reference; any
 * other span is copied unchanged.
 */
package app.util;

/**
 * Replaces the predefined XML entities and numeric character references by their characters.
 */
public class XmlUnescaper {

    public static String unescape(String text) {
        final StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            final char c = text.charAt(i);
            // An '&' with no later ';' is copied as a plain character. The search takes the next
            // ';' anywhere, so in "a & b; c" the span "& b;" is tested and copied back as it
            // stands.
            final int end = c == '&' ? text.indexOf(';', i) : -1;
            if (end < 0) {
                sb.append(c);
                i++;
                continue;
            }
            final String entity = text.substring(i + 1, end);
            switch (entity) {
                case "amp": sb.append('&'); break;
                case "lt": sb.append('<'); break;
                case "gt": sb.append('>'); break;
                case "quot": sb.append('"'); break;
                case "apos": sb.append('\''); break;
                default:
                    if (entity.startsWith("#x") || entity.startsWith("#X")) {
                        // For example "&#x41;" and "&#65;" both append code point 65.
                        sb.appendCodePoint(Integer.parseInt(entity.substring(2), 16));
                    } else if (entity.startsWith("#")) {
                        sb.appendCodePoint(Integer.parseInt(entity.substring(1)));
                    } else {
                        // Copies the whole span from '&' through ';' unchanged.
                        sb.append(text, i, end + 1);
                    }
            }
            // Skips past the ';' so the scan goes on after the span.
            i = end + 1;
        }
        return sb.toString();
    }
}
