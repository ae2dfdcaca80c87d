/*
 * Shared stateless function that casts its argument to Item and returns Conversions.itemName for
 * it.
 */
package app.deferred;

import kotlin.jvm.functions.Function1;

import symbols.Item;

class ItemNameFunction implements Function1 {
    public static final ItemNameFunction INSTANCE = new ItemNameFunction();

    @Override
    public Object invoke(Object item) {
        return Conversions.itemName((Item) item);
    }
}
