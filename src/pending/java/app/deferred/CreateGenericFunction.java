/*
 * Shared stateless function that casts its argument to Class and returns ClassFns.createGeneric
 * for it.
 */
package app.deferred;

import kotlin.jvm.functions.Function1;

class CreateGenericFunction implements Function1 {
    public static final CreateGenericFunction INSTANCE = new CreateGenericFunction();

    @Override
    public Object invoke(Object type) {
        return ClassFns.createGeneric((Class) type);
    }
}
