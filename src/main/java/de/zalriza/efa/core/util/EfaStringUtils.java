package de.zalriza.efa.core.util;

/**
 * String helpers of the models.
 */
public final class EfaStringUtils {

    private EfaStringUtils() {
    }

    /**
     * Null-safe equality: two nulls are equal, null and a string are not.
     */
    public static boolean areEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
