/*
 * Shared stateless function that casts its argument to Entry and returns Conversions.convertEntry
 * applied to it.
 */
package app.deferred;

import kotlin.jvm.functions.Function1;

import records.Entry;

class ConvertEntryFunction implements Function1 {
    public static final ConvertEntryFunction INSTANCE = new ConvertEntryFunction();

    @Override
    public Object invoke(Object entry) {
        return Conversions.convertEntry((Entry) entry);
    }
}
