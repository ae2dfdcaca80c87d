/*
 * Captures a LazyEntry and calls LazyEntry.loadValue on it only when invoke runs, returning its
 * result unchanged.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

class DeferredEntryValueSupplier implements Function0 {

    private final LazyEntry entry;

    public DeferredEntryValueSupplier(final LazyEntry entry) {
        this.entry = entry;
    }

    @Override
    public Object invoke() {
        return LazyEntry.loadValue(entry);
    }
}
