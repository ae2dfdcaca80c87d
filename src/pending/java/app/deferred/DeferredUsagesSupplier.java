/*
 * Captures a Container and calls Container.loadUsages on it only when invoke runs, returning its
 * result unchanged.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

class DeferredUsagesSupplier implements Function0 {

    private final Container container;

    public DeferredUsagesSupplier(final Container container) {
        this.container = container;
    }

    @Override
    public Object invoke() {
        return Container.loadUsages(container);
    }
}
