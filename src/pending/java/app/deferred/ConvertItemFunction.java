/*
 * Shared stateless function that casts its argument to Item and returns Conversions.convertItem
 * applied to it.
 */
package app.deferred;

import kotlin.jvm.functions.Function1;

import symbols.Item;

class ConvertItemFunction implements Function1 {
    public static final ConvertItemFunction INSTANCE = new ConvertItemFunction();

    @Override
    public Object invoke(Object item) {
        return Conversions.convertItem((Item) item);
    }
}
