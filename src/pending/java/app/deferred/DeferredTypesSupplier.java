/*
 * Captures a Container and calls Container.loadTypes on it only when invoke runs, returning its
 * result unchanged.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

class DeferredTypesSupplier implements Function0 {

    private final Container container;

    public DeferredTypesSupplier(final Container container) {
        this.container = container;
    }

    @Override
    public Object invoke() {
        return Container.loadTypes(container);
    }
}
