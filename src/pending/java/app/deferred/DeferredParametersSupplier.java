/*
 * Captures a Container and calls Container.loadParameters on it only when invoke runs, returning
 * its result unchanged each time.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

class DeferredParametersSupplier implements Function0 {

    private final Container container;

    public DeferredParametersSupplier(final Container container) {
        this.container = container;
    }

    @Override
    public Object invoke() {
        return Container.loadParameters(container);
    }
}
