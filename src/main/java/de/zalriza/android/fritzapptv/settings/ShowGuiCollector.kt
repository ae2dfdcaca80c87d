/*
 * Copies each Boolean a collected flow emits into the isShowGui preference; emit only forwards to
 * applyValue, the single write path.
 */
package de.zalriza.android.fritzapptv.settings

import de.zalriza.android.fritzapptv.getPreferences

import kotlinx.coroutines.flow.FlowCollector

private object ShowGuiCollector : FlowCollector<Boolean> {
    suspend fun applyValue(value: Boolean) {
        getPreferences().isShowGui = value
    }

    override suspend fun emit(value: Boolean) =
        applyValue(value)
}
