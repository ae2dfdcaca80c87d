/*
 * Captures a Container and calls Container.loadValues on it only when invoke runs, returning its
 * result unchanged.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

class DeferredValuesSupplier implements Function0 {

    private final Container container;

    public DeferredValuesSupplier(final Container container) {
        this.container = container;
    }

    @Override
    public Object invoke() {
        return Container.loadValues(container);
    }
}
