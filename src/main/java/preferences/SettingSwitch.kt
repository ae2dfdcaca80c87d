/*
 * Draws one settings row: a title, an optional subtitle and a trailing switch. The whole row is
 * clickable, and tapping it reports the flipped value. The caller holds the state and must pass
 * the new checked value back, or the switch will not move.
 */
package preferences

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import theme.StoragePlusTheme

@Composable
fun SettingSwitch(
    title: String,
    subtitle: String = "",
    enabled: Boolean = true,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // With enabled false, the row ignores clicks and the switch is drawn disabled.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                enabled = enabled,
                onClick = { onCheckedChange(!checked) }
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1.0f) gives the text column all leftover width, pushing the switch to the row's
        // end.
        Column(
            modifier = Modifier.weight(1.0f).padding(
                horizontal = StoragePlusTheme.dimensions.horizontalPadding,
                vertical = StoragePlusTheme.dimensions.verticalPadding
            )
        ) {
            SettingTitle(title)

            // An empty subtitle, the default, leaves out the second line entirely.
            if (subtitle.isNotEmpty()) {
                Text(
                    text = subtitle,
                    color = StoragePlusTheme.colors.subText,
                    style = StoragePlusTheme.typography.subtitle
                )
            }
        }

        // A null callback makes the Switch itself non-interactive, so one tap is not handled
        // twice. Both track alphas are 1.0 so the theme track colors show fully opaque.
        Switch(
            modifier = Modifier.padding(end = StoragePlusTheme.dimensions.horizontalPadding),
            checked = checked,
            // clicks are handled by the row
            onCheckedChange = null,
            enabled = enabled,
            colors = SwitchDefaults.colors(
                checkedThumbColor = StoragePlusTheme.colors.switchCheckedThumb,
                checkedTrackColor = StoragePlusTheme.colors.switchCheckedTrack,
                checkedTrackAlpha = 1.0f,
                uncheckedThumbColor = StoragePlusTheme.colors.switchUncheckedThumb,
                uncheckedTrackColor = StoragePlusTheme.colors.switchUncheckedTrack,
                uncheckedTrackAlpha = 1.0f
            )
        )
    }
}
