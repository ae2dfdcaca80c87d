package de.zalriza.android.fritzapptv.debug

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import lambdas.ComposableLambdas

/**
 * Button labels for the debug screen, each wrapped in a composable lambda that takes a RowScope.
 * The key given to create equals the trace key used in the render function it calls. Keep both
 * equal, and distinct from the other buttons, when adding or changing a button.
 */
object DebugScreenComposables {
    /**
     * Its key must match the trace key in renderDarkButton.
     */
    val darkButton = ComposableLambdas.create(-61004231, false) { scope: RowScope, composer: Composer, changed: Int ->
        renderDarkButton(
            textButtonScope = scope,
            composer = composer,
            changed = changed
        )
    }

    /**
     * Its key must match the trace key in renderHellButton.
     */
    val hellButton = ComposableLambdas.create(2095938928, false) { scope: RowScope, composer: Composer, changed: Int ->
        renderHellButton(
            textButtonScope = scope,
            composer = composer,
            changed = changed
        )
    }

    /**
     * Its key must match the trace key in renderUpdateButton.
     */
    val updateButton = ComposableLambdas.create(-932957583, false) { scope: RowScope, composer: Composer, changed: Int ->
        renderUpdateButton(
            textButtonScope = scope,
            composer = composer,
            changed = changed
        )
    }

    /**
     * Its key must match the trace key in renderDirButton.
     */
    val dirButton = ComposableLambdas.create(1659896373, false) { scope: RowScope, composer: Composer, changed: Int ->
        renderDirButton(
            textButtonScope = scope,
            composer = composer,
            changed = changed
        )
    }

    /**
     * Its key must match the trace key in renderFilesDirButton.
     */
    val filesDirButton = ComposableLambdas.create(-1502687650, false) { scope: RowScope, composer: Composer, changed: Int ->
        renderFilesDirButton(
            textButtonScope = scope,
            composer = composer,
            changed = changed
        )
    }

    /**
     * Its key must match the trace key in renderFilesListButton.
     */
    val filesListButton = ComposableLambdas.create(-1987632899, false) { scope: RowScope, composer: Composer, changed: Int ->
        renderFilesListButton(
            textButtonScope = scope,
            composer = composer,
            changed = changed
        )
    }

    /**
     * Its key must match the trace key in renderFindBoxesButton.
     */
    val findBoxesButton = ComposableLambdas.create(241895109, false) { scope: RowScope, composer: Composer, changed: Int ->
        renderFindBoxesButton(
            textButtonScope = scope,
            composer = composer,
            changed = changed
        )
    }

    /**
     * Its key must match the trace key in renderTunerInfoButton.
     */
    val tunerInfoButton = ComposableLambdas.create(33612412, false) { scope: RowScope, composer: Composer, changed: Int ->
        renderTunerInfoButton(
            textButtonScope = scope,
            composer = composer,
            changed = changed
        )
    }

    /**
     * Its key must match the trace key in renderSdButton.
     */
    val sdButton = ComposableLambdas.create(-1836234235, false) { scope: RowScope, composer: Composer, changed: Int ->
        renderSdButton(
            textButtonScope = scope,
            composer = composer,
            changed = changed
        )
    }

    /**
     * Its key must match the trace key in renderHdButton.
     */
    val hdButton = ComposableLambdas.create(-391998802, false) { scope: RowScope, composer: Composer, changed: Int ->
        renderHdButton(
            textButtonScope = scope,
            composer = composer,
            changed = changed
        )
    }

    /**
     * Its key must match the trace key in renderRadioButton.
     */
    val radioButton = ComposableLambdas.create(-1429009203, false) { scope: RowScope, composer: Composer, changed: Int ->
        renderRadioButton(
            textButtonScope = scope,
            composer = composer,
            changed = changed
        )
    }

    /**
     * Its key must match the trace key in renderBoxInfoButton.
     */
    val boxInfoButton = ComposableLambdas.create(1828947692, false) { scope: RowScope, composer: Composer, changed: Int ->
        renderBoxInfoButton(
            textButtonScope = scope,
            composer = composer,
            changed = changed
        )
    }

    /**
     * Its key must match the trace key in renderZalveToDescButton.
     */
    val zalveToDescButton = ComposableLambdas.create(791937291, false) { scope: RowScope, composer: Composer, changed: Int ->
        renderZalveToDescButton(
            textButtonScope = scope,
            composer = composer,
            changed = changed
        )
    }

    /**
     * Its key must match the trace key in renderLogPreferencesButton.
     */
    val logPreferencesButton = ComposableLambdas.create(-57620558, false) { scope: RowScope, composer: Composer, changed: Int ->
        renderLogPreferencesButton(
            textButtonScope = scope,
            composer = composer,
            changed = changed
        )
    }

    private fun renderDirButton(
        textButtonScope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // The first argument is false only when the bits under 0x11 equal 0x10, meaning bit 0x10
        // is set and bit 0x01 is clear. For example, changed = 0x10 passes false, while 0x11 or 0
        // pass true. Every render function below uses this same rule.
        if (composer.shouldExecute(
                (changed and 0x11) != 0x10,
                changed and 1
            )
        ) {
            // Tracing is guarded at both ends by the same check, so each start keeps exactly one
            // matching end.
            if (isTraceInProgress()) {
                traceEventStart(
                    1659896373,
                    changed,
                    -1,
                    "de.zalriza.android.fritzapptv.debug.ComposableSingletons\$DebugScreenActivityKt.lambda\$1659896373.<anonymous> (DebugScreenActivity.kt:205)"
                )
            }
            // The trailing flag arguments are identical for every label in this object. Only the
            // text differs.
            TextKt.i(
                "Dir", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // When skipped, the label composed earlier stays on screen.
            composer.skipToGroupEnd()
        }
    }

    private fun renderBoxInfoButton(
        textButtonScope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // Same skip rule as renderDirButton.
        if (composer.shouldExecute(
                (changed and 0x11) != 0x10,
                changed and 1
            )
        ) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1828947692,
                    changed,
                    -1,
                    "de.zalriza.android.fritzapptv.debug.ComposableSingletons\$DebugScreenActivityKt.lambda\$1828947692.<anonymous> (DebugScreenActivity.kt:242)"
                )
            }
            TextKt.i(
                "Boxinfo", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun renderHellButton(
        textButtonScope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // Same skip rule as renderDirButton.
        if (composer.shouldExecute(
                (changed and 0x11) != 0x10,
                changed and 1
            )
        ) {
            if (isTraceInProgress()) {
                traceEventStart(
                    2095938928,
                    changed,
                    -1,
                    "de.zalriza.android.fritzapptv.debug.ComposableSingletons\$DebugScreenActivityKt.lambda\$2095938928.<anonymous> (DebugScreenActivity.kt:168)"
                )
            }
            TextKt.i(
                "Hell", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun renderFindBoxesButton(
        textButtonScope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // Same skip rule as renderDirButton.
        if (composer.shouldExecute(
                (changed and 0x11) != 0x10,
                changed and 1
            )
        ) {
            if (isTraceInProgress()) {
                traceEventStart(
                    241895109,
                    changed,
                    -1,
                    "de.zalriza.android.fritzapptv.debug.ComposableSingletons\$DebugScreenActivityKt.lambda\$241895109.<anonymous> (DebugScreenActivity.kt:218)"
                )
            }
            TextKt.i(
                "Finde Boxen", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun renderTunerInfoButton(
        textButtonScope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // Same skip rule as renderDirButton.
        if (composer.shouldExecute(
                (changed and 0x11) != 0x10,
                changed and 1
            )
        ) {
            if (isTraceInProgress()) {
                traceEventStart(
                    33612412,
                    changed,
                    -1,
                    "de.zalriza.android.fritzapptv.debug.ComposableSingletons\$DebugScreenActivityKt.lambda\$33612412.<anonymous> (DebugScreenActivity.kt:226)"
                )
            }
            TextKt.i(
                "Tuner Infos", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun renderZalveToDescButton(
        textButtonScope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // Same skip rule as renderDirButton.
        if (composer.shouldExecute(
                (changed and 0x11) != 0x10,
                changed and 1
            )
        ) {
            if (isTraceInProgress()) {
                traceEventStart(
                    791937291,
                    changed,
                    -1,
                    "de.zalriza.android.fritzapptv.debug.ComposableSingletons\$DebugScreenActivityKt.lambda\$791937291.<anonymous> (DebugScreenActivity.kt:243)"
                )
            }
            TextKt.i(
                "zalveToDesc", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun renderRadioButton(
        textButtonScope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // Same skip rule as renderDirButton.
        if (composer.shouldExecute(
                (changed and 0x11) != 0x10,
                changed and 1
            )
        ) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1429009203,
                    changed,
                    -1,
                    "de.zalriza.android.fritzapptv.debug.ComposableSingletons\$DebugScreenActivityKt.lambda\$-1429009203.<anonymous> (DebugScreenActivity.kt:241)"
                )
            }
            TextKt.i(
                "Radio", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun renderFilesDirButton(
        textButtonScope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // Same skip rule as renderDirButton.
        if (composer.shouldExecute(
                (changed and 0x11) != 0x10,
                changed and 1
            )
        ) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1502687650,
                    changed,
                    -1,
                    "de.zalriza.android.fritzapptv.debug.ComposableSingletons\$DebugScreenActivityKt.lambda\$-1502687650.<anonymous> (DebugScreenActivity.kt:206)"
                )
            }
            TextKt.i(
                "Files Dir", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun renderSdButton(
        textButtonScope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // Same skip rule as renderDirButton.
        if (composer.shouldExecute(
                (changed and 0x11) != 0x10,
                changed and 1
            )
        ) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1836234235,
                    changed,
                    -1,
                    "de.zalriza.android.fritzapptv.debug.ComposableSingletons\$DebugScreenActivityKt.lambda\$-1836234235.<anonymous> (DebugScreenActivity.kt:239)"
                )
            }
            TextKt.i(
                "SD", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun renderFilesListButton(
        textButtonScope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // Same skip rule as renderDirButton.
        if (composer.shouldExecute(
                (changed and 0x11) != 0x10,
                changed and 1
            )
        ) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1987632899,
                    changed,
                    -1,
                    "de.zalriza.android.fritzapptv.debug.ComposableSingletons\$DebugScreenActivityKt.lambda\$-1987632899.<anonymous> (DebugScreenActivity.kt:207)"
                )
            }
            TextKt.i(
                "Files List", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun renderHdButton(
        textButtonScope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // Same skip rule as renderDirButton.
        if (composer.shouldExecute(
                (changed and 0x11) != 0x10,
                changed and 1
            )
        ) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -391998802,
                    changed,
                    -1,
                    "de.zalriza.android.fritzapptv.debug.ComposableSingletons\$DebugScreenActivityKt.lambda\$-391998802.<anonymous> (DebugScreenActivity.kt:240)"
                )
            }
            TextKt.i(
                "HD", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun renderLogPreferencesButton(
        textButtonScope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // Same skip rule as renderDirButton.
        if (composer.shouldExecute(
                (changed and 0x11) != 0x10,
                changed and 1
            )
        ) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -57620558,
                    changed,
                    -1,
                    "de.zalriza.android.fritzapptv.debug.ComposableSingletons\$DebugScreenActivityKt.lambda\$-57620558.<anonymous> (DebugScreenActivity.kt:271)"
                )
            }
            TextKt.i(
                "Log Preferences", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun renderDarkButton(
        textButtonScope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // Same skip rule as renderDirButton.
        if (composer.shouldExecute(
                (changed and 0x11) != 0x10,
                changed and 1
            )
        ) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -61004231,
                    changed,
                    -1,
                    "de.zalriza.android.fritzapptv.debug.ComposableSingletons\$DebugScreenActivityKt.lambda\$-61004231.<anonymous> (DebugScreenActivity.kt:167)"
                )
            }
            TextKt.i(
                "Dunkel", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun renderUpdateButton(
        textButtonScope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // Same skip rule as renderDirButton.
        if (composer.shouldExecute(
                (changed and 0x11) != 0x10,
                changed and 1
            )
        ) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -932957583,
                    changed,
                    -1,
                    "de.zalriza.android.fritzapptv.debug.ComposableSingletons\$DebugScreenActivityKt.lambda\$-932957583.<anonymous> (DebugScreenActivity.kt:169)"
                )
            }
            TextKt.i(
                "Update", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

}
