/*
 * Adapts a two-argument Kotlin function to java.util.Comparator: compare hands the stored function
 * and both operands to Ordering.compareUsing and returns its int.
 */
package app.deferred;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;

class FunctionComparator implements Comparator {

    private final Function2 comparison;

    public FunctionComparator(final Function2 comparison) {
        this.comparison = comparison;
    }

    @Override
    public int compare(final Object first, final Object second) {
        return Ordering.compareUsing(comparison, first, second);
    }
}
