package boxview

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import boxinfo.BoxInfo
import connection.ConnectionStatus
import theme.AppTheme

/**
 * Card of a box: name as title, then model, version and address; a box that does not answer is
 * shown in the secondary text color. Clicking the card calls onClick.
 */
@Composable
fun BoxInfoCard(boxInfo: BoxInfo, onClick: () -> Unit, onLinkClick: () -> Unit) {
    val color = if (boxInfo.status == ConnectionStatus.CONNECTED) AppTheme.colors.textPrimary else AppTheme.colors.textSecondary
    Column(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(AppTheme.spacings.medium)
    ) {
        Text(boxInfo.name, color = color, style = AppTheme.typography.title)
        listOf(boxInfo.model, boxInfo.version, boxInfo.ip).filter { it.isNotEmpty() }.forEach {
            Text(it, color = AppTheme.colors.textSecondary, style = AppTheme.typography.body)
        }
    }
}
