/*
 * Captures a member and its grouping, and calls Grouping.Member.loadInherited with them in that
 * order only when invoke runs; each invoke calls it again.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

class DeferredInheritedSupplier implements Function0 {

    private final Grouping.Member member;
    private final Grouping grouping;

    public DeferredInheritedSupplier(final Grouping.Member member, final Grouping grouping) {
        this.member = member;
        this.grouping = grouping;
    }

    @Override
    public Object invoke() {
        return Grouping.Member.loadInherited(member, grouping);
    }
}
