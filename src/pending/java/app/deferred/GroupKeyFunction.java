/*
 * Shared stateless function that casts its argument to Group and returns Ordering.groupKey for it.
 */
package app.deferred;

import kotlin.jvm.functions.Function1;

import model.Group;

class GroupKeyFunction implements Function1 {
    public static final GroupKeyFunction INSTANCE = new GroupKeyFunction();

    @Override
    public Object invoke(Object group) {
        return Ordering.groupKey((Group) group);
    }
}
