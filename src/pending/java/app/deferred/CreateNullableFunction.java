/*
 * Shared stateless function that casts its argument to Class and returns ClassFns.createNullable
 * for it.
 */
package app.deferred;

import kotlin.jvm.functions.Function1;

class CreateNullableFunction implements Function1 {
    public static final CreateNullableFunction INSTANCE = new CreateNullableFunction();

    @Override
    public Object invoke(Object type) {
        return ClassFns.createNullable((Class) type);
    }
}
