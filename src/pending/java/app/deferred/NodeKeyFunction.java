/*
 * Shared stateless function that casts its argument to Node and returns Ordering.nodeKey for it.
 */
package app.deferred;

import kotlin.jvm.functions.Function1;

import model.Node;

class NodeKeyFunction implements Function1 {
    public static final NodeKeyFunction INSTANCE = new NodeKeyFunction();

    @Override
    public Object invoke(Object node) {
        return Ordering.nodeKey((Node) node);
    }
}
