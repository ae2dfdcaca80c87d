/*
 * Captures a Receiver and defers ReceiverResolver.resolve on it until invoke runs; nothing is
 * cached, so each invoke resolves again.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

import receivers.Receiver;

class DeferredReceiverSupplier implements Function0 {

    private final Receiver receiver;

    public DeferredReceiverSupplier(final Receiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return ReceiverResolver.resolve(receiver);
    }
}
