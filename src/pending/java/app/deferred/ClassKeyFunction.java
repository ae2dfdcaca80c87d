/*
 * Shared stateless function that casts its argument to Class and returns
 * ReflectKeys.ClassKeys.keyOf for it.
 */
package app.deferred;

import kotlin.jvm.functions.Function1;

class ClassKeyFunction implements Function1 {
    public static final ClassKeyFunction INSTANCE = new ClassKeyFunction();

    @Override
    public Object invoke(Object type) {
        return ReflectKeys.ClassKeys.keyOf((Class) type);
    }
}
