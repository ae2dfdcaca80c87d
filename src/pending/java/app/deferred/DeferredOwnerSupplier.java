/*
 * Captures a Scope.Inner and calls Scope.Inner.loadOwner on it only when invoke runs, returning
 * its result unchanged.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

class DeferredOwnerSupplier implements Function0 {

    private final Scope.Inner inner;

    public DeferredOwnerSupplier(final Scope.Inner inner) {
        this.inner = inner;
    }

    @Override
    public Object invoke() {
        return Scope.Inner.loadOwner(inner);
    }
}
