/*
 * Renders the element at a given index of items for a lazy list. It works out change bits for
 * scope and index, then either runs the element as a composable function inside a replace group or
 * skips the group.
 */
package de.zalriza.android.fritzapptv.debug

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class LazyItemContent(
    private val items: List<Any?>
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        renderItem(
            scope = scope,
            index = index,
            composer = composer,
            changed = changed
        )
    }

    @OptIn(InternalComposeApi::class)
    private fun renderItem(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        // If the caller passed no state for scope (the bits under mask 6 are zero), those bits are
        // filled in here: 4 when composer.changed(scope) is true, otherwise 2. With changed = 0 and
        // changed(scope) false, dirty becomes 2.
        val dirty = if ((changed and 6) == 0) changed or if (composer.changed(scope)) 4 else 2 else changed
        // Same rule for index under mask 0x30: 32 when composer.changed(index), else 16. With
        // changed = 0 and both unchanged, normalizedDirty is 2 or 16 = 18.
        val normalizedDirty =
            if ((changed and 0x30) == 0) dirty or if (composer.changed(index)) 32 else 16 else dirty
        // The body is skipped only when normalizedDirty and 0x93 equals 0x92; 18 and 0x93 is 18,
        // so the example above runs.
        if (composer.shouldExecute((normalizedDirty and 0x93) != 0x92, normalizedDirty and 1)) {
            if (isTraceInProgress()) traceEventStart(
                802480018,
                normalizedDirty,
                -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
            )
            // Each element must be a function of (Composer, Int), and index must lie within items.
            @Suppress("UNCHECKED_CAST")
            val item = items[index] as (Composer, Int) -> Unit
            composer.startReplaceGroup(-896896414)
            // The element gets 0 as its change bits, so it receives no change state from this
            // caller.
            item(composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) traceEventEnd()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
