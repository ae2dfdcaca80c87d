/*
 * Shared stateless function that casts its argument to Class and returns ClassFns.create for it.
 */
package app.deferred;

import kotlin.jvm.functions.Function1;

class CreateFunction implements Function1 {
    public static final CreateFunction INSTANCE = new CreateFunction();

    @Override
    public Object invoke(Object type) {
        return ClassFns.create((Class) type);
    }
}
