/*
 * Captures a member and its grouping, and calls Grouping.Member.loadDeclared with them in that
 * order only when invoke runs; each invoke calls again.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

class DeferredDeclaredSupplier implements Function0 {

    private final Grouping.Member member;
    private final Grouping grouping;

    public DeferredDeclaredSupplier(final Grouping.Member member, final Grouping grouping) {
        this.member = member;
        this.grouping = grouping;
    }

    @Override
    public Object invoke() {
        return Grouping.Member.loadDeclared(member, grouping);
    }
}
