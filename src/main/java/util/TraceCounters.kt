package util

import android.os.Trace

/**
 * Sets the value of the trace counter with the given [tag].
 */
fun setTraceCounter(tag: String, value: Long) = Trace.setCounter(tag, value)
