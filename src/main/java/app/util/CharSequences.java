package app.util;

public class CharSequences {

    /**
     * Equivalent to {@link #equals(Object)}, but for {@link CharSequence}.
     */
    public static boolean contentEquals(CharSequence a, CharSequence b) {
        // The same reference, including both null, counts as equal.
        if (a == b) return true;
        if (a == null || b == null) return false;

        int length = a.length();
        if (length != b.length()) return false;

        if (a instanceof String && b instanceof String) {
            return a.equals(b);
        }
        // Mixed types, such as a StringBuilder and a String, compare char by char.
        for (int i = 0; i < length; i++) {
            if (a.charAt(i) != b.charAt(i)) return false;
        }
        return true;
    }

    /**
     * Checks if a {@link CharSequence} is null or empty.
     */
    public static boolean isEmpty(CharSequence chars) {
        return chars == null || chars.length() == 0;
    }
}
