/*
 * Captures an Accessor and calls Accessor.loadGetter on it only when invoke runs, returning its
 * result unchanged.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

class DeferredGetterSupplier implements Function0 {

    private final Accessor accessor;

    public DeferredGetterSupplier(final Accessor accessor) {
        this.accessor = accessor;
    }

    @Override
    public Object invoke() {
        return Accessor.loadGetter(accessor);
    }
}
