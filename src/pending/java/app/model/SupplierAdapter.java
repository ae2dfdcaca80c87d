/*
 * Stores a value at construction; each call to g passes it to a static helper and returns the
 * result.
 */
package app.model;

class SupplierAdapter implements vh.a_2 {

    private final mi.l_2 factory;

    public SupplierAdapter(mi.l_2 factory) {
        this.factory = factory;
    }

    @Override
    public Object g() {
        return mi.l_2.c(factory);
    }
}
