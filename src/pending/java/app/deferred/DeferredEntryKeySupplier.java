/*
 * Captures a LazyEntry and calls LazyEntry.loadKey on it only when invoke runs, returning its
 * result.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

class DeferredEntryKeySupplier implements Function0 {

    private final LazyEntry entry;

    public DeferredEntryKeySupplier(final LazyEntry entry) {
        this.entry = entry;
    }

    @Override
    public Object invoke() {
        return LazyEntry.loadKey(entry);
    }
}
