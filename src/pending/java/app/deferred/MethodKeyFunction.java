/*
 * Shared stateless function that casts its argument to java.lang.reflect.Method and returns
 * ReflectKeys.MethodKeys.keyOf for that method.
 */
package app.deferred;

import java.lang.reflect.Method;

import kotlin.jvm.functions.Function1;

class MethodKeyFunction implements Function1 {
    public static final MethodKeyFunction INSTANCE = new MethodKeyFunction();

    @Override
    public Object invoke(Object method) {
        return ReflectKeys.MethodKeys.keyOf((Method) method);
    }
}
