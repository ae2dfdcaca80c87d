/*
 * Immutable holder of two values of any types, either of which may be null.
 */
package app.util;

public class Pair<A, B> {

    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

}
