/*
 * Holds one FritzBoxState in a MutableStateFlow and exposes it read-only as stateFlow for the
 * composables to collect. updateFritzBox is the only writer, and it builds a whole new state on
 * each call.
 */
package caltatra

import androidx.lifecycle.ViewModel

import connection.ConnectionStatus

import model.FritzBoxState

import kotlinx.coroutines.flow.MutableStateFlow

import kotlinx.coroutines.flow.StateFlow

class FritzBoxViewModel : ViewModel() {

    /**
     * The starting state has empty strings, UNKNOWN status and the external link enabled until an
     * update says otherwise.
     */
    private val state = FritzBoxState(
        connectionStatus = ConnectionStatus.UNKNOWN,
        fritzBoxModel = "",
        fritzBoxIp = "",
        isSelected = false,
        fritzBoxName = "",
        isMeshSetProduct = false,
        fritzBoxOsVersion = "",
        fritzBoxMyFritzAddress = "",
        isExternalLinkEnabled = true,
    )
    private val _stateFlow = MutableStateFlow(state)

    val stateFlow: StateFlow<FritzBoxState>
        get() = _stateFlow

    /**
     * Each default reads the current value when the call is made, so a caller passes only the
     * fields that change. For example, updateFritzBox(connectionStatus =
     * ConnectionStatus.CONNECTED) swaps the status and keeps every other field.
     */
    fun updateFritzBox(
        fritzBoxName: String? = _stateFlow.value.fritzBoxName,
        fritzBoxModel: String = _stateFlow.value.fritzBoxModel,
        fritzBoxOsVersion: String = _stateFlow.value.fritzBoxOsVersion,
        fritzBoxIp: String = _stateFlow.value.fritzBoxIp,
        fritzBoxMyFritzAddress: String = _stateFlow.value.fritzBoxMyFritzAddress,
        connectionStatus: ConnectionStatus = _stateFlow.value.connectionStatus,
        isSelected: Boolean = _stateFlow.value.isSelected,
        isMeshSetProduct: Boolean = _stateFlow.value.isMeshSetProduct,
        isExternalLinkEnabled: Boolean = _stateFlow.value.isExternalLinkEnabled
    ) {
        _stateFlow.value = FritzBoxState(
            fritzBoxModel = fritzBoxModel,
            fritzBoxIp = fritzBoxIp,
            connectionStatus = connectionStatus,
            isSelected = isSelected,
            fritzBoxName = fritzBoxName,
            isMeshSetProduct = isMeshSetProduct,
            fritzBoxOsVersion = fritzBoxOsVersion,
            fritzBoxMyFritzAddress = fritzBoxMyFritzAddress,
            isExternalLinkEnabled = isExternalLinkEnabled
        )
    }
}
