/*
 * Holds the literal text given at construction and parses it with Conversions.parse each time
 * invoke is called.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

class DeferredParseSupplier implements Function0 {

    private final String text;

    public DeferredParseSupplier(final String newLiteral) {
        text = newLiteral;
    }

    @Override
    public Object invoke() {
        return Conversions.parse(text);
    }
}
