/*
 * Keeps the feedback mail parameters in step with the screen and drives a connectivity state
 * through a request for a support data ID that depends on a permission. Observers set up at
 * construction copy the message text into the mail parameters and refresh the send button and the
 * connectivity UI when the message, the checking flag or the state changes. onResume asks the
 * action handler whether support is enabled and passes the answer to onPermissionResult. When
 * permission is granted, that method sets Pending, fetches the ID in a coroutine, stores it in the
 * log delegate and the mail parameters, and publishes either success or Checking.
 */
package de.zalriza.android.adc.feedback.viewmodel

import androidx.lifecycle.viewModelScope
import feedback2.FeedbackFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mail.FeedbackMailParams
import support.FileLogDelegate
import app.tracking.FeedbackTracker

internal class FeedbackWithIdViewModel : FeedbackViewModel() {

    override val supportData: FeedbackMailParams
        get() = _uiState

    private val _uiState = FeedbackMailParams(FeedbackFragment.FeedbackMode.DEFAULT)

    init {
        messageText.observe(lifecycleOwner, { handleMessageChanged(it) })
        connecting.observe(lifecycleOwner, { handleCheckingStatusChanged(it) })
        boxConnectivityState.observe(lifecycleOwner, { handleStateChanged(it) })
    }

    private fun handleMessageChanged(it: String) {
        _uiState.setMessage(it)
        updateSendEnabled()
    }

    private fun handleCheckingStatusChanged(it: Boolean) {
        updateSendEnabled()
    }

    private fun handleStateChanged(it: ViewState) {
        updateConnectivityUi()
    }

    override fun onResume() {
        viewModelScope.launch(coroutineContext) {
            onPermissionResult(viewActionHandler.isSupportEnabled())
        }
    }

    override fun onPermissionResult(granted: Boolean) {
        if (granted) {
            boxConnectivityState.value = ViewState.Pending
            viewModelScope.launch(coroutineContext) {
                // The try expression yields the next state: any exception while fetching or
                // storing the ID is logged and turns into Checking, so the coroutine does not
                // fail.
                val nextState = try {
                    // Permission is granted, let's request support ID
                    val supportDataId = viewActionHandler.getSupportDataId()
                    FileLogDelegate.setSupportDataId(supportDataId)
                    _uiState.setSupportDataId(supportDataId)
                    FeedbackTracker.logFeedbackSendingSupportData()
                    ViewState.SupportDataRequestSuccessful(supportDataId)
                } catch (e: Exception) {
                    FeedbackTracker.logFeedbackSendingSupportDataFailed()
                    ViewState.Checking
                }
                // The coroutine runs in the inherited coroutineContext, so the final state is
                // written on the main dispatcher.
                withContext(Dispatchers.Main) {
                    boxConnectivityState.value = nextState
                }
            }
        } else {
            // Without permission no ID is requested and the state goes straight to Reachable.
            boxConnectivityState.value = ViewState.Reachable
        }
    }

    /**
     * Checking the box clears any stored reason for not sending support data and resets the state
     * to Idle; unchecking it shows Reachable.
     */
    override fun onSendSupportDataChange(isChecked: Boolean) {
        sendSupportData.value = isChecked
        if (isChecked) {
            _uiState.setNoSupportDataReason(null)
            boxConnectivityState.value = ViewState.Idle
        } else {
            boxConnectivityState.value = ViewState.Reachable
        }
    }

    /**
     * Only a false value is switched to true; a value that is already true or is null stays as it
     * is.
     */
    override fun toggleSendSupportData() {
        if (sendSupportData.value == false) {
            sendSupportData.value = true
        }
    }
}
