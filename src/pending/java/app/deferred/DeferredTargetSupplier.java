/*
 * Captures a Scope.Inner and calls Scope.Inner.loadTarget on it only when invoke runs, returning
 * its result unchanged.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

class DeferredTargetSupplier implements Function0 {

    private final Scope.Inner inner;

    public DeferredTargetSupplier(final Scope.Inner inner) {
        this.inner = inner;
    }

    @Override
    public Object invoke() {
        return Scope.Inner.loadTarget(inner);
    }
}
