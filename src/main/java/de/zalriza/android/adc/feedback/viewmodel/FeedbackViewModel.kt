/*
 * Holds the feedback screen's shared LiveData state and turns box connectivity results into a
 * ViewState, then into loading and connecting flags. requestBoxConnectivity fetches a
 * ConnectivityState from viewActionHandler and updateBoxConnectivity maps and stores it. A
 * subclass observing boxConnectivityState calls updateConnectivityUi, which sets the flags that
 * updateSendEnabled reads. viewActionHandler must be assigned before any call that launches a
 * coroutine. The feedback text is saved and loaded through AppPreferences under one key.
 */
package de.zalriza.android.adc.feedback.viewmodel

import android.content.Context
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import mail.FeedbackMailParams
import preferences.AppPreferences
import feedback2.FeedbackFragment
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import support.SupportDataSource
import common.BaseViewModel
import base.SingleEvent

/**
 * Base ViewModel for the feedback screen, tracking the feedback text and the box connectivity state.
 */
abstract class FeedbackViewModel : BaseViewModel() {
    // Data source for fetching support infos
    lateinit var viewActionHandler: SupportDataSource

    // Exception handler for coroutine scope
    private val exceptionHandler = ThrowingExceptionHandler(CoroutineExceptionHandler)

    // Coroutine context for launched coroutines
    protected val coroutineContext = Dispatchers.Main + exceptionHandler

    // Feedback text
    val messageText = MutableLiveData("")
    private val draftText = MutableLiveData("")

    // Should Support data be eligible to be sent?
    val supportDataAvailable = MutableLiveData(true)

    // Should support data be sent?
    val sendSupportData = MutableLiveData(false)

    private val initialConnecting = MutableLiveData(false)
    private val pendingSupportData = MutableLiveData(false)
    /**
     * This is true only when the message is non-empty and connecting is exactly false; its value
     * is recomputed by updateSendEnabled.
     */
    val sendEnabled = MutableLiveData(false)
    val loading = MutableLiveData(true)
    private val connectingFlag = MutableLiveData(true)
    val supportDataEvent = SingleEvent<String?>()
    /**
     * This exposes connectingFlag itself, so observers of connecting see each change made by
     * setChecking, setLoading and setIdle.
     */
    val connecting: MutableLiveData<Boolean> get() = connectingFlag

    val boxConnectivityState = MutableLiveData<ViewState>(ViewState.Unknown)

    abstract val supportData: FeedbackMailParams

    /**
     * Sets loading on and connecting off and also switches sendSupportData off;
     * updateConnectivityUi uses it for Reachable, NotSupported and Unavailable.
     */
    private fun setLoading() {
        loading.value = true
        connectingFlag.value = false
        sendSupportData.value = false
    }

    private fun setChecking() {
        loading.value = false
        connectingFlag.value = true
    }

    private fun setIdle() {
        loading.value = false
        connectingFlag.value = false
    }

    open fun onResume() {}
    open fun onPermissionResult(granted: Boolean) {}

    abstract fun onSendSupportDataChange(isChecked: Boolean)
    abstract fun toggleSendSupportData()

    fun triggerSupportDataEvent() { supportDataEvent.call() }

    /**
     * Request box connectivity and set state accordingly.
     */
    fun requestBoxConnectivity() {
        // This runs on the main dispatcher, so updateBoxConnectivity's setValue calls happen on
        // the main thread.
        viewModelScope.launch(coroutineContext) {
            // 1. request Status
            updateBoxConnectivity(viewActionHandler.getSupportState())
        }
    }

    fun isStateAvailable(state: ViewState): Boolean {
        return when (state) {
            // Unknown is the only state where isStateAvailable and isStateUsable differ: it is not
            // available but it is usable.
            ViewState.NotSupported, ViewState.Checking, ViewState.Unknown, is ViewState.Unavailable -> false
            else -> true
        }
    }

    fun isStateUsable(state: ViewState): Boolean {
        return when (state) {
            ViewState.NotSupported, ViewState.Checking, is ViewState.Unavailable -> false
            else -> true
        }
    }

    fun saveFeedbackText(context: Context, message: String) {
        AppPreferences.getPreferences(context).edit {
            putString(KEY_FEEDBACK_TEXT, message)
        }
    }

    fun updateSendEnabled() {
        // A null message counts as empty, and a null flag fails == false; for example, message
        // "Hi" with connecting true gives false.
        sendEnabled.value = !messageText.value.isNullOrEmpty() && connecting.value == false
    }

    fun updateConnectivityUi() {
        val state = boxConnectivityState.value
        when {
            // Unknown and Pending enter the connecting phase. Checking, Idle,
            // SupportDataRequestSuccessful and a null value fall through to setIdle.
            state == ViewState.Unknown || state == ViewState.Pending -> setChecking()
            state == ViewState.Reachable -> setLoading()
            state == ViewState.NotSupported -> setLoading()
            state is ViewState.Unavailable -> setLoading()
            else -> setIdle()
        }
    }

    /**
     * A listener for whether the box is reachable or not.
     */
    fun updateBoxConnectivity(boxConnectivity: FeedbackFragment.ConnectivityState) {
        // update state accordingly
        val state = when (boxConnectivity) {
            // REACHABLE_VIA_HOMENETWORK and NOT_REACHABLE both become Unavailable and are told
            // apart only by onlyLocallyAllowed.
            FeedbackFragment.ConnectivityState.REACHABLE -> ViewState.Reachable
            FeedbackFragment.ConnectivityState.REACHABLE_VIA_HOMENETWORK -> ViewState.Unavailable(onlyLocallyAllowed = true)
            FeedbackFragment.ConnectivityState.NOT_SUPPORTED -> ViewState.NotSupported
            FeedbackFragment.ConnectivityState.NOT_REACHABLE -> ViewState.Unavailable(onlyLocallyAllowed = false)
            FeedbackFragment.ConnectivityState.UNKNOWN -> ViewState.Unknown
        }
        // The new state is stored only while the current one is Unknown, Unavailable or Reachable.
        // From any other state, later results are dropped; for example, a REACHABLE arriving after
        // NotSupported leaves NotSupported in place.
        when (boxConnectivityState.value) {
            ViewState.Unknown, is ViewState.Unavailable, ViewState.Reachable -> {
                boxConnectivityState.value = state
            }
            else -> return
        }
    }

    fun loadFeedbackText(context: Context, defaultMessage: String) {
        // The current text is the fallback when nothing is stored, and an empty result becomes
        // defaultMessage. For example, with no stored value and messageText "", the default is
        // shown.
        messageText.value =
            AppPreferences.getPreferences(context).getString(KEY_FEEDBACK_TEXT, messageText.value)?.ifEmpty { null } ?: defaultMessage
    }

    sealed class ViewState {
        object Unknown : ViewState()
        object NotSupported : ViewState()
        object Checking : ViewState()
        object Pending : ViewState()
        object Idle : ViewState()
        /**
         * @param onlyLocallyAllowed Feedback data can only be sent from local network.
         */
        data class Unavailable(val onlyLocallyAllowed: Boolean) : ViewState()
        object Reachable : ViewState()
        data class SupportDataRequestSuccessful(val supportDataId: String) : ViewState()
    }

    /**
     * Rethrows every exception it receives instead of absorbing it; it is registered under the
     * CoroutineExceptionHandler key so that launches with coroutineContext use it.
     */
    private class ThrowingExceptionHandler(key: CoroutineExceptionHandler.Key)
        : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            throw exception
        }
    }

    companion object {
        private const val KEY_FEEDBACK_TEXT = "feedbackText"
    }
}
