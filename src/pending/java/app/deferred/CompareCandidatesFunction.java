/*
 * Shared stateless two-argument function that casts both arguments to Candidate and returns the
 * result of Ordering.compareCandidates for them.
 */
package app.deferred;

import kotlin.jvm.functions.Function2;

import model.Candidate;

class CompareCandidatesFunction implements Function2 {
    public static final CompareCandidatesFunction INSTANCE = new CompareCandidatesFunction();

    @Override
    public Object invoke(Object first, Object second) {
        return Ordering.compareCandidates((Candidate) first, (Candidate) second);
    }
}
