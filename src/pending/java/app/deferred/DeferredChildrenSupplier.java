/*
 * Captures a Scope and calls Scope.loadChildren on it only when invoke runs, returning its result.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

class DeferredChildrenSupplier implements Function0 {

    private final Scope scope;

    public DeferredChildrenSupplier(final Scope scope) {
        this.scope = scope;
    }

    @Override
    public Object invoke() {
        return Scope.loadChildren(scope);
    }
}
