// The state of the box-settings card (caltatra), written from its callers; the first commit does
// not hold it.
package model

import androidx.annotation.DrawableRes
import connection.ConnectionStatus
import icons.DeviceIcons

data class FritzBoxState(
    val connectionStatus: ConnectionStatus,
    val fritzBoxModel: String,
    val fritzBoxIp: String,
    val isSelected: Boolean,
    val fritzBoxName: String?,
    val isMeshSetProduct: Boolean,
    val fritzBoxOsVersion: String,
    val fritzBoxMyFritzAddress: String,
    val isExternalLinkEnabled: Boolean,
) {
    /** The box's own name, or its model where it has none. */
    val displayName: String
        get() = fritzBoxName?.takeUnless { it.isBlank() } ?: fritzBoxModel

    /** The picture of the box's model. */
    @get:DrawableRes
    val productImage: Int
        get() = DeviceIcons.getIcon(fritzBoxModel, DeviceIcons.IconStyle.COLORED_MEDIUM) ?: DeviceIcons.defaultIcon
}
