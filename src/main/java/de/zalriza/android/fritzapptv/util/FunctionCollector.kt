/*
 * Forwards each emitted value to a suspending function; equality and hash follow the wrapped
 * function, as in ConversionCollector.
 */
package de.zalriza.android.fritzapptv.util

import kotlinx.coroutines.flow.FlowCollector

class FunctionCollector<T>(private val function: suspend (T) -> Unit) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        function(value)
    }

    override fun equals(other: Any?): Boolean =
            other is FunctionCollector<*> && function == other.function

    override fun hashCode(): Int = function.hashCode()
}
