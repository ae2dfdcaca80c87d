/*
 * Holds one value from construction; each call to c casts the input and passes both to a static
 * helper.
 */
package app.model;

class ClassIdFunction implements vh.l_2 {

    private final pj.c_2 classId;

    public ClassIdFunction(pj.c_2 classId) {
        this.classId = classId;
    }

    @Override
    public Object c(Object input) {
        // A wrong input type fails here with ClassCastException.
        return mi.o_2.f(classId, (mi.h_2)input);
    }
}
