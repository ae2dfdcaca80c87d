/*
 * Captures a Container and calls Container.loadNames on it only when invoke runs, returning its
 * result unchanged.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

class DeferredNamesSupplier implements Function0 {

    private final Container container;

    public DeferredNamesSupplier(final Container container) {
        this.container = container;
    }

    @Override
    public Object invoke() {
        return Container.loadNames(container);
    }
}
