package de.zalriza.android.fritzapptv.debug

import androidx.compose.foundation.layout.g3_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import de.zalriza.android.fritzapptv.tvdisplay.asDpRect

import unit.EdgeValues
import unit.format

/**
 * Returns the padding's four edges as a single comma-separated string.
 */
fun toInfo(padding: g3_2, composer: Composer, changed: Int): String = formatInfo(padding, composer, changed)

private fun formatInfo(padding: g3_2, composer: Composer, changed: Int): String {
    // Start and end use the same guard, so each traceEventStart is matched by exactly one
    // traceEventEnd while tracing is active.
    if (isTraceInProgress()) {
        traceEventStart(
            -846822857,
            changed,
            -1,
            "de.zalriza.android.fritzapptv.debug.toInfo (DebugScreenActivity.kt:408)"
        )
    }
    // Only the caller's bits under mask 0xe are forwarded for padding. joinValues gets 0, so it
    // receives no change information.
    val formatInfo = joinValues(padding.asDpRect(composer, changed and 0xe), composer, 0)
    if (isTraceInProgress()) {
        traceEventEnd()
    }
    return formatInfo
}

private fun joinValues(rect: EdgeValues, composer: Composer, changed: Int): String {
    if (isTraceInProgress()) {
        traceEventStart(
            50480365,
            changed,
            -1,
            "de.zalriza.android.fritzapptv.debug.toInfo (DebugScreenActivity.kt:405)"
        )
    }
    // The order is always left, top, right, bottom, joined by ", ", so the four edges become one
    // string like "l, t, r, b".
    val joinValues = "${rect.left.format()}, ${rect.top.format()}, " +
            "${rect.right.format()}, ${rect.bottom.format()}"
    if (isTraceInProgress()) {
        traceEventEnd()
    }
    return joinValues
}
