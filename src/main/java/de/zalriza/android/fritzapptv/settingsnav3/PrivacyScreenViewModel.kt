/*
 * Keeps the privacy screen's analytics switch in step with the analytics service. The Compose
 * state starts from the service's flag. The observer started in init runs updateAnalytics, which
 * calls the service only when the value differs, and opting out also emits an alert event.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import app.analytics.AnalyticsServiceHolder
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.getInstance
import de.zalriza.android.fritzapptv.util.observeState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

internal class PrivacyScreenViewModel : ViewModel() {
    /**
     * Holds the service's isEnabled.
     */
    private val analyticsEnabledState =
        mutableStateOf(
            AnalyticsServiceHolder.instance.isEnabled(),
        )
    var analyticsEnabled by analyticsEnabledState

    /**
     * Has no replay buffer, so an alert emitted while nothing collects eventFlow is dropped.
     */
    private val events = MutableSharedFlow<Event>()
    val eventFlow = events.asSharedFlow()

    init {
        viewModelScope.observeState(
            state = { analyticsEnabled },
            action = { updateAnalytics(it) },
        )
    }

    private fun updateAnalytics(value: Boolean) {
        val analyticsServiceEnabled = AnalyticsServiceHolder.instance.isEnabled()
        // Only calls the service when the value differs from the service's flag.
        if (value != analyticsServiceEnabled) updateAnalyticsService(value)
    }

    private fun updateAnalyticsService(enable: Boolean) {
        if (enable) AnalyticsServiceHolder.instance.optIn(getInstance()) else {
            AnalyticsServiceHolder.instance.optOut()
            // Emitted in a coroutine because emit suspends. For example, unchecking while the
            // service is enabled first opts out and then sends the disabled-analytics message.
            viewModelScope.launch { events.emit(Event.AlertId(R.string.message_analytics_disabled)) }
        }
    }
}
