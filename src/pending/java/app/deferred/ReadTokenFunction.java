/*
 * Shared stateless two-argument function that casts its arguments to Context and Token, in that
 * order, and returns Grouping.readToken for them.
 */
package app.deferred;

import kotlin.jvm.functions.Function2;

import runtime.Context;
import tokens.Token;

class ReadTokenFunction implements Function2 {
    public static final ReadTokenFunction INSTANCE = new ReadTokenFunction();

    @Override
    public Object invoke(Object context, Object token) {
        return Grouping.readToken((Context) context, (Token) token);
    }
}
