/*
 * Adapts a non-suspending callback into a FlowCollector; instances wrapping the same callback are
 * equal and hash alike.
 */
package de.zalriza.android.fritzapptv.util

import kotlinx.coroutines.flow.FlowCollector

class ConversionCollector<R : Any>(private val callback: (R) -> Unit) : FlowCollector<R> {
    override suspend fun emit(value: R) {
        callback(value)
    }

    override fun equals(other: Any?): Boolean =
            other is ConversionCollector<*> && callback == other.callback

    override fun hashCode(): Int = callback.hashCode()
}
