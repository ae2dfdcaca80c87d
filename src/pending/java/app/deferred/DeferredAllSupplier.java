/*
 * Captures a grouping and one of its members, and calls Grouping.Member.loadAll with them only
 * when invoke runs; each invoke calls it again.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

class DeferredAllSupplier implements Function0 {

    private final Grouping grouping;
    private final Grouping.Member member;

    public DeferredAllSupplier(final Grouping grouping, final Grouping.Member member) {
        this.grouping = grouping;
        this.member = member;
    }

    @Override
    public Object invoke() {
        return Grouping.Member.loadAll(grouping, member);
    }
}
