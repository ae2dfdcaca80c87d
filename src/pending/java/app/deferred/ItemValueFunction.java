/*
 * Shared stateless function that casts its argument to Item and returns Conversions.itemValue
 * applied to it.
 */
package app.deferred;

import kotlin.jvm.functions.Function1;

import symbols.Item;

class ItemValueFunction implements Function1 {
    public static final ItemValueFunction INSTANCE = new ItemValueFunction();

    @Override
    public Object invoke(Object item) {
        return Conversions.itemValue((Item) item);
    }
}
