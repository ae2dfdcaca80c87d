// The box shown by a multi-box entry and its status colour and text, written from their callers (multibox/preference).
package fritzbox

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import connection.ConnectionStatus
import de.zalriza.android.fritzapptv.R
import theme.AppTheme

/**
 * One box of the receiver list. The name may be missing or blank; the entry then shows the model.
 */
data class FritzBoxInfo(
    val model: String,
    val ip: String,
    val connectionStatus: ConnectionStatus,
    val isSelected: Boolean,
    val name: String?,
    val isMeshSetProduct: Boolean,
) {
    val displayName: String get() = if (name.isNullOrBlank()) model else name
}

/** The entry's background: a light warning tint for a box that does not answer, else none. */
@Composable
fun connectionStatusColor(status: ConnectionStatus): Color =
    if (status == ConnectionStatus.DISCONNECTED) AppTheme.colors.sunflowerYellow10 else Color.Transparent

/**
 * The status line under the entry: blank unless the box does not answer. The text names neither
 * the model nor whether the box is part of a mesh set.
 */
@Composable
fun connectionStatusText(status: ConnectionStatus, model: String, isMeshSetProduct: Boolean): String =
    if (status == ConnectionStatus.DISCONNECTED) stringResource(R.string.receiver_not_reachable) else ""
