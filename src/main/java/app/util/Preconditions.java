/*
 * Provides argument guards that throw IllegalArgumentException when a value is null, empty or out
 * of range. Each check names the argument in its message when argName is non-empty. Otherwise it
 * falls back to a generic message, using CharSequences.isEmpty for the name test.
 */
package app.util;

import java.util.List;

public class Preconditions {

    /**
     * Null and zero-length sequences both fail; a blank value such as " " passes because only
     * length is checked.
     */
    public static void checkNotEmpty(CharSequence seq, String argName) {
        if (CharSequences.isEmpty(seq)) {
            if (CharSequences.isEmpty(argName)) {
                throw new IllegalArgumentException("Argument must not be null or empty");
            } else {
                throw new IllegalArgumentException("Argument " + argName + " must not be null or empty");
            }
        }
    }

    /**
     * Takes a raw List, so any element type is accepted; only null or size zero fails.
     */
    public static void checkNotEmptyList(List seq, String argName) {
        if (seq == null || seq.isEmpty()) {
            if (CharSequences.isEmpty(argName)) {
                throw new IllegalArgumentException("Argument must not be null or empty");
            } else {
                throw new IllegalArgumentException("Argument " + argName + " must not be null or empty");
            }
        }
    }

    /**
     * A null argument yields IllegalArgumentException, not NullPointerException.
     */
    public static void checkNotNull(Object obj, String argName) {
        if (obj == null) {
            if (CharSequences.isEmpty(argName)) {
                throw new IllegalArgumentException("Argument must not be null");
            } else {
                throw new IllegalArgumentException("Argument " + argName + " must not be null");
            }
        }
    }

    /**
     * Bounds are inclusive and min is tested first. With min 1 and max 10, value 0 throws "must be
     * at least 1 but is 0", 11 throws "must be at most 10 but is 11", and 1 through 10 return
     * normally.
     */
    public static void checkInRange(int value, String argName, int min, int max) {
        if (value < min) {
            if (CharSequences.isEmpty(argName)) {
                throw new IllegalArgumentException("Argument must be at least " + min + " but is " + value);
            } else {
                throw new IllegalArgumentException("Argument " + argName + " must be at least " + min + " but is " + value);
            }
        } else if (value > max) {
            if (CharSequences.isEmpty(argName)) {
                throw new IllegalArgumentException("Argument must be at most " + max + " but is " + value);
            } else {
                throw new IllegalArgumentException("Argument " + argName + " must be at most " + max + " but is " + value);
            }
        }
    }
}
