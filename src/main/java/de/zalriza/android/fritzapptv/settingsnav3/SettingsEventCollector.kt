/*
 * Forwards each event it collects to dispatchEvent, logging it first, together with the context
 * and settings view model it was built with; SettingsScreen uses it to collect the shared events
 * flow.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import android.content.Context

import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.settings.SettingsScreenFragment.SettingsViewModel

import kotlinx.coroutines.flow.FlowCollector

internal class SettingsEventCollector(
    private val context: Context,
    private val viewModel: SettingsViewModel
) : FlowCollector<Event> {
    override suspend fun emit(value: Event) {
        JLog.vx("SettingsScreen", "collect event $value")
        dispatchEvent(
            event = value,
            context = context,
            viewModel = viewModel
        )
    }
}
