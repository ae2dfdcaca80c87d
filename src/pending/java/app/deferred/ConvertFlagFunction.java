/*
 * Binds the enabled flag given at construction and, on each invoke, passes it with the argument
 * cast to Flag to Conversions.convertFlag.
 */
package app.deferred;

import kotlin.jvm.functions.Function1;

import symbols.Flag;

class ConvertFlagFunction implements Function1 {

    private final boolean enabled;

    public ConvertFlagFunction(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Object invoke(Object flag) {
        return Conversions.convertFlag(enabled, (Flag) flag);
    }
}
