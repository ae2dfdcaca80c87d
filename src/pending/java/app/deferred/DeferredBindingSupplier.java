/*
 * Captures a ReceiverBinding and defers ReceiverBinding.resolveBinding on it until invoke runs,
 * returning that result unchanged.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

class DeferredBindingSupplier implements Function0 {

    private final ReceiverBinding binding;

    public DeferredBindingSupplier(final ReceiverBinding binding) {
        this.binding = binding;
    }

    @Override
    public Object invoke() {
        return ReceiverBinding.resolveBinding(binding);
    }
}
