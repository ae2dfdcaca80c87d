/*
 * Keeps one FritzBoxInfo in a MutableStateFlow and exposes it read-only, so collectors redraw on
 * every new value; updateFritzBoxDetails replaces chosen fields and setFritzBox replaces the whole
 * value.
 */
package multibox.preference

import androidx.lifecycle.ViewModel
import connection.ConnectionStatus
import fritzbox.FritzBoxInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class FritzBoxViewModel: ViewModel() {
    private val initialFritzBox = FritzBoxInfo("", "", ConnectionStatus.UNKNOWN, false, "", false)
    private val stateFlow = MutableStateFlow(initialFritzBox)
    fun getStateFlow(): StateFlow<FritzBoxInfo> = stateFlow

    /**
     * Each default reads the current value at call time, so updateFritzBoxDetails(connectionStatus
     * = s) changes only the status and copies every other field.
     */
    fun updateFritzBoxDetails(
        fritzBoxName: String? = stateFlow.value.name,
        fritzBoxModel: String = stateFlow.value.model,
        fritzBoxIp: String = stateFlow.value.ip,
        connectionStatus: ConnectionStatus = stateFlow.value.connectionStatus,
        isSelected: Boolean = stateFlow.value.isSelected,
        isMeshSetProduct: Boolean = stateFlow.value.isMeshSetProduct
    ) {
        // The constructor takes the model first and the name fifth, unlike this parameter order.
        stateFlow.value = FritzBoxInfo(fritzBoxModel, fritzBoxIp, connectionStatus, isSelected, fritzBoxName,isMeshSetProduct)
    }

    fun setFritzBox(fritzBox: FritzBoxInfo) {
        stateFlow.value = fritzBox
    }

}
