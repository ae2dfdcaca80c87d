/*
 * Stateless function: casts each input and passes it to a static helper. INSTANCE can be shared.
 */
package app.model;

class SingletonFunction implements vh.l_2 {
    public static final SingletonFunction INSTANCE = new SingletonFunction();

    public SingletonFunction() {}

    @Override
    public Object c(Object input) {
        return mi.o_2.g((mi.h_2)input);
    }
}
