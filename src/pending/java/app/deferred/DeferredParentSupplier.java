/*
 * Captures a Scope and calls Scope.loadParent on it only when invoke runs, returning its result.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

class DeferredParentSupplier implements Function0 {

    private final Scope scope;

    public DeferredParentSupplier(final Scope scope) {
        this.scope = scope;
    }

    @Override
    public Object invoke() {
        return Scope.loadParent(scope);
    }
}
