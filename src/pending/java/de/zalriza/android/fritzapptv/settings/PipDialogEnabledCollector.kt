package de.zalriza.android.fritzapptv.settings

import de.zalriza.android.fritzapptv.AppPreferences

import kotlinx.coroutines.flow.FlowCollector

/**
 * Every Boolean this collector receives is written to the picture-in-picture dialog preference.
 */
private object PipDialogEnabledCollector : FlowCollector<Boolean> {
    suspend fun applyValue(value: Boolean) {
        AppPreferences.getPreferences().setPipDialogEnabled(value)
    }

    override suspend fun emit(value: Boolean) =
        applyValue(value)
}
