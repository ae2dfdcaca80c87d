/*
 * Captures a Source and an index, and returns Container.loadAt for that pair only when invoke
 * runs; nothing is cached, so every invoke loads again.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

import model.Source;

class DeferredSourceSupplier implements Function0 {

    private final Source source;
    private final int index;

    public DeferredSourceSupplier(final Source source, final int index) {
        this.source = source;
        this.index = index;
    }

    @Override
    public Object invoke() {
        return Container.loadAt(source, index);
    }
}
