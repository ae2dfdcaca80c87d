/*
 * Feedback view model for the legacy mode. Observers set up at construction copy the typed message
 * into the mail parameters and keep sendEnabled and the connectivity flags current. The
 * support-data switch fetches a support URI in a coroutine and stays on only when a usable URI
 * comes back.
 */
package de.zalriza.android.adc.feedback.viewmodel

import android.net.Uri
import androidx.lifecycle.viewModelScope
import mail.FeedbackMailParams
import feedback2.FeedbackFragment
import kotlinx.coroutines.launch

class FeedbackLegacyViewModel : FeedbackViewModel() {

    override val supportData: FeedbackMailParams = FeedbackMailParams(FeedbackFragment.FeedbackMode.LEGACY)

    init {
        // A connectivity change runs updateConnectivityUi, which rewrites connectingFlag; that
        // fires the connecting observer, which then recomputes sendEnabled.
        messageText.observe(lifecycleOwner, ::onMessageChanged)
        connecting.observe(lifecycleOwner, ::onConnectingChanged)
        boxConnectivityState.observe(lifecycleOwner, ::onConnectivityStateChanged)
    }

    private fun onMessageChanged(text: String) {
        supportData.message = text
        updateSendEnabled()
    }

    private fun onConnectingChanged(connecting: Boolean) {
        updateSendEnabled()
    }

    private fun onConnectivityStateChanged(state: FeedbackViewModel.ViewState) {
        updateConnectivityUi()
    }

    override fun onSendSupportDataChange(isChecked: Boolean) {
        // Stop here if we want to deactivate sending support data
        if (!isChecked) {
            supportData.supportUri = null
            sendSupportData.value = false
            return
        }

        // Otherwise, try to get a URI for the support data
        viewModelScope.launch(coroutineContext) {
            // Uri.EMPTY counts as no URI, so sendSupportData ends up true only for a real URI.
            supportData.supportUri = viewActionHandler.getSupportUri().let { if (it == Uri.EMPTY) null else it }
            sendSupportData.value = supportData.supportUri != null
        }
    }

    override fun toggleSendSupportData() {
        // A null value stays null, because not() is skipped by the safe call.
        sendSupportData.value = sendSupportData.value?.not()
    }
}
