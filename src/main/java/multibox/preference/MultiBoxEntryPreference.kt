/*
 * Draws one list row for the FritzBoxInfo held by a FritzBoxViewModel: the model's icon with an
 * optional selected badge, a text column with name, model, IP and connection status, and an
 * optional delete area. The row collects the view model's state flow with lifecycle awareness, so
 * each setFritzBox or updateFritzBoxDetails call redraws it. Clicks on the row go to onClick and
 * clicks on the delete area go to onDeleteClick.
 */
package multibox.preference

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.resources.R
import fritzbox.connectionStatusColor
import fritzbox.connectionStatusText
import icons.DeviceIcons
import preferences.ConnectionStatusLabel
import preferences.PreferenceDetail
import preferences.PreferenceSummary
import preferences.PreferenceTitle
import preferences.SettingItemHorizontalDivider as VerticalPreferenceDivider
import preferences.settingItemDivider
import theme.AppTheme
import theme.Theme

@Composable
fun MultiBoxEntryPreference(
    viewModel: FritzBoxViewModel,
    showDivider: Boolean = false,
    onClick: (() -> Unit)? = null,
    onDeleteClick: (() -> Unit)? = null
) {
    val state by viewModel.getStateFlow().collectAsStateWithLifecycle()
    // When getIcon returns null for this model, the default device icon is drawn instead.
    val iconRes = DeviceIcons.getIcon(state.model, DeviceIcons.IconStyle.COLORED_MEDIUM) ?: DeviceIcons.defaultIcon

    AppTheme {
        // The later background draws over the earlier one, so the preference background only shows
        // through where the status colour is translucent.
        Column(modifier = Modifier
            .background(Theme.colors.preferenceBackground)
            .background(connectionStatusColor(state.connectionStatus))
            .clickable(enabled = onClick != null) { onClick?.invoke() }) {
            // IntrinsicSize.Min caps the row at its content's height, which gives the delete box's
            // fillMaxHeight a bounded height to fill.
            Row(modifier = Modifier.height(IntrinsicSize.Min)) {
                Box(modifier = Modifier.padding(top = Theme.spacing.medium)) {
                    Image(
                        ImageVector.vectorResource(iconRes),
                        null,
                        Modifier
                            .padding(start = 22.dp, end = 10.dp)
                            .align(Alignment.TopEnd)
                            .size(dimensionResource(R.dimen.device_icon_size))
                    )
                    // The badge shares the icon's Box and is drawn after it, so it sits on top of
                    // the icon's top-left area.
                    if (state.isSelected) {
                        Image(
                            ImageVector.vectorResource(R.drawable.ic_selected),
                            null,
                            Modifier
                                .padding(start = 10.dp, top = Theme.spacing.small)
                                .size(20.dp)
                        )
                    }
                }
                Column(modifier = Modifier
                    .padding(top = Theme.spacing.medium, end = 10.dp)
                    .weight(1f)) {
                    val title = state.displayName
                    PreferenceTitle(title)
                    // When displayName equals the model, the summary line is skipped so the model
                    // is not shown twice.
                    if (title != state.model) {
                        PreferenceSummary(state.model)
                    }
                    PreferenceDetail(state.ip)
                    // The status line is only shown when the status has a description
                    if (connectionStatusText(state.connectionStatus, state.model, state.isMeshSetProduct).isNotBlank()) {
                        Spacer(Modifier.size(Theme.spacing.small))
                        // The label receives the whole state as well as the status, so it can use
                        // the other fields too.
                        ConnectionStatusLabel(state.connectionStatus, state)
                    }
                    Spacer(Modifier.size(Theme.spacing.medium))
                }
                // The divider and delete area appear together, only when a delete callback is
                // given.
                if (onDeleteClick != null) {
                    VerticalPreferenceDivider(Theme.spacing.medium, Theme.spacing.medium)
                    // The tap target is 64dp wide and as tall as the row, larger than the icon
                    // inside it.
                    Box(
                        modifier = Modifier
                            .width(64.dp)
                            .fillMaxHeight()
                            .clickable { onDeleteClick() },
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        Image(
                            ImageVector.vectorResource(R.drawable.ic_delete),
                            null,
                            Modifier.align(Alignment.Center),
                            contentScale = ContentScale.Crop,
                            colorFilter = ColorFilter.tint(Theme.colors.icon)
                        )
                    }
                }
            }
            // The divider is drawn inside the clickable Column, below the row's content.
            if (showDivider) settingItemDivider(Theme.spacing.large)
        }
    }
}
