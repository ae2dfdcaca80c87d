/*
 * Holds one value from construction; each call to c casts the input and forwards both to a static
 * helper.
 */
package app.model;

import li.h0_2;

class FunctionBridge implements vh.l_2 {

    private final ii.j_2 source;

    public FunctionBridge(ii.j_2 source) {
        this.source = source;
    }

    @Override
    public Object c(Object input) {
        return mi.g_2.d(source, (h0_2)input);
    }
}
