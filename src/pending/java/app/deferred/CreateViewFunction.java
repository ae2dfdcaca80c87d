/*
 * Shared stateless function that casts its argument to Class and returns ClassFns.createView for
 * it.
 */
package app.deferred;

import kotlin.jvm.functions.Function1;

class CreateViewFunction implements Function1 {
    public static final CreateViewFunction INSTANCE = new CreateViewFunction();

    @Override
    public Object invoke(Object type) {
        return ClassFns.createView((Class) type);
    }
}
