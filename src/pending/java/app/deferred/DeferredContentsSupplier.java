/*
 * Captures a Grouping and calls Grouping.loadContents on it only when invoke runs, returning its
 * result unchanged.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

class DeferredContentsSupplier implements Function0 {

    private final Grouping grouping;

    public DeferredContentsSupplier(final Grouping grouping) {
        this.grouping = grouping;
    }

    @Override
    public Object invoke() {
        return Grouping.loadContents(grouping);
    }
}
