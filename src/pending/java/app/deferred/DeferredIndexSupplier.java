/*
 * Captures a Container and calls Container.loadIndex on it only when invoke runs, returning its
 * result unchanged.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

class DeferredIndexSupplier implements Function0 {

    private final Container container;

    public DeferredIndexSupplier(final Container container) {
        this.container = container;
    }

    @Override
    public Object invoke() {
        return Container.loadIndex(container);
    }
}
