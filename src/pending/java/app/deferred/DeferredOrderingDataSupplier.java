/*
 * Captures an Ordering and builds Ordering.Data from it through Ordering.Data.create only when
 * invoke runs, on every call.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

class DeferredOrderingDataSupplier implements Function0 {

    private final Ordering ordering;

    public DeferredOrderingDataSupplier(final Ordering ordering) {
        this.ordering = ordering;
    }

    @Override
    public Object invoke() {
        return Ordering.Data.create(ordering);
    }
}
