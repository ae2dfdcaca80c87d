/*
 * Replaces the five characters that XML reserves with their predefined entities and copies every
 * other character unchanged.
 */
package util;

/**
 * Escapes text for XML element content and attribute values.
 */
public class XmlEscapes {

    public static String escape(String text) {
        final StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            switch (c) {
                // All replacements happen in one pass, so entities produced here are never escaped
                // twice. For example, "a<b & c" becomes "a&lt;b &amp; c".
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
