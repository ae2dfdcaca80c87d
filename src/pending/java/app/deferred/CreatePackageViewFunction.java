/*
 * Shared stateless function that casts its argument to Class and returns
 * ClassFns.createPackageView for that class.
 */
package app.deferred;

import kotlin.jvm.functions.Function1;

class CreatePackageViewFunction implements Function1 {
    public static final CreatePackageViewFunction INSTANCE = new CreatePackageViewFunction();

    @Override
    public Object invoke(Object type) {
        return ClassFns.createPackageView((Class) type);
    }
}
