package de.zalriza.android.fritzapptv.settings

import de.zalriza.android.fritzapptv.AppPreferences

import kotlinx.coroutines.flow.FlowCollector

/**
 * Every Boolean this collector receives is written to the background operation preference.
 */
private object BackgroundOperationCollector : FlowCollector<Boolean> {
    suspend fun applyValue(value: Boolean) {
        AppPreferences.getPreferences().setBackgroundOperation(value)
    }

    override suspend fun emit(value: Boolean) =
        applyValue(value)
}
