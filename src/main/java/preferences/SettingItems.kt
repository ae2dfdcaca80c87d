package preferences

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import caltatra.FritzBoxViewModel
import connection.ConnectionStatus
import fritzbox.FritzBoxInfo
import fritzbox.connectionStatusText
import theme.AppTheme

/*
 * The settings rows under the names the settings screens call them by. The category parts reuse
 * SettingCategoryHeader, SettingCategoryInfo and SettingItemDivider.
 */

/** The settings layout helpers as one object, and as a category wrapper for the box screens. */
object LayoutHelper {
    @Composable
    fun settingItemDivider(indentStartDp: Dp = 0.dp) = preferences.settingItemDivider(indentStartDp)
}

@Composable
fun LayoutHelper(content: @Composable ColumnScope.() -> Unit) = SettingCategory(content)

/** A divider line; the default runs the full width. */
@Composable
fun settingItemDivider(indentStartDp: Dp = 0.dp) = SettingItemDivider(startPadding = indentStartDp)

@Composable
fun SettingDivider(indentStartDp: Dp = 0.dp) = SettingItemDivider(startPadding = indentStartDp)

@Composable
fun settingCategoryHeader(title: String) = SettingCategoryHeader(title)

@Composable
fun settingCategoryInfo(infoLabel: String = "") = SettingCategoryInfo(infoLabel)

@Composable
fun settingFooter(text: String = "") = SettingCategoryInfo(text)

@Composable
fun SettingSpacer(height: Dp = AppTheme.spacings.medium) = Spacer(Modifier.height(height))

/**
 * A title with an optional value below it; clickable only when onClick is given.
 */
@Composable
fun textPreference(title: String, subtitle: String = "", onClick: (() -> Unit)? = null) {
    Column(
        Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = AppTheme.spacings.horizontalPadding, vertical = AppTheme.spacings.small)
    ) {
        Text(title, color = AppTheme.colors.text, style = AppTheme.typography.body)
        if (subtitle.isNotEmpty()) {
            Text(subtitle, color = AppTheme.colors.textSecondary, style = AppTheme.typography.caption)
        }
    }
}

@Composable
fun settingItem(title: String, value: String = "", onClick: (() -> Unit)? = null) =
    textPreference(title, value, onClick)

/**
 * A row with a leading icon and a title, indented as far as SettingDivider(iconIndent).
 */
@Composable
fun SettingIconItem(@DrawableRes icon: Int, title: String, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = AppTheme.spacings.horizontalPadding, vertical = AppTheme.spacings.medium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(painterResource(icon), null, Modifier.size(24.dp), tint = AppTheme.colors.iconTint)
        Spacer(Modifier.width(AppTheme.spacings.iconIndent - AppTheme.spacings.horizontalPadding - 24.dp))
        Text(title, color = AppTheme.colors.text, style = AppTheme.typography.body)
    }
}

/**
 * An action row in the primary color with a leading icon; greyed out and not clickable when
 * disabled.
 */
@Composable
fun SettingButton(
    text: String,
    @DrawableRes icon: Int = 0,
    onClick: () -> Unit,
    enabled: Boolean = true,
    @DrawableRes iconRes: Int = icon,
) {
    val color = if (enabled) AppTheme.colors.primary else AppTheme.colors.disabledContent
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = AppTheme.spacings.horizontalPadding, vertical = AppTheme.spacings.medium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (iconRes != 0) {
            Icon(painterResource(iconRes), null, Modifier.size(24.dp), tint = color)
            Spacer(Modifier.width(AppTheme.spacings.small))
        }
        Text(text, color = color, style = AppTheme.typography.button)
    }
}

/** A clickable link text, placed by alignment with paddingBetween around it. */
@Composable
fun LinkButton(
    text: String,
    alignment: Alignment = Alignment.CenterStart,
    paddingBetween: Dp = AppTheme.spacings.medium,
    onClick: () -> Unit
) {
    Box(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(paddingBetween), contentAlignment = alignment) {
        Text(text, color = AppTheme.colors.primary, style = AppTheme.typography.body)
    }
}

@Composable
fun settingLink(text: String, alignment: Alignment.Horizontal, padding: Dp, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(padding), horizontalAlignment = alignment) {
        Text(text, color = AppTheme.colors.primary, style = AppTheme.typography.body)
    }
}

@Composable
fun SettingTitle(title: String) = Text(title, color = AppTheme.colors.text, style = AppTheme.typography.body)

/** A divider between the rows of the box-settings card. */
@Composable
fun PreferenceDivider(startPadding: Dp = 0.dp) = SettingItemDivider(startPadding = startPadding)

/**
 * A label with its value below; with an icon, a tap on the icon calls onClickIcon.
 */
@Composable
fun Label(label: String, value: String, @DrawableRes icon: Int? = null, onClickIcon: () -> Unit = {}) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = AppTheme.spacings.horizontalPadding, vertical = AppTheme.spacings.small),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text(label, color = AppTheme.colors.textSecondary, style = AppTheme.typography.caption)
            Text(value, color = AppTheme.colors.text, style = AppTheme.typography.body)
        }
        if (icon != null) {
            Icon(painterResource(icon), null, Modifier.size(24.dp).clickable(onClick = onClickIcon), tint = AppTheme.colors.iconTint)
        }
    }
}

/** A switch row; a tap anywhere on it calls onClickPreference. */
@Composable
fun BooleanPreference(label: String, checked: Boolean, onClickPreference: () -> Unit) =
    SettingSwitch(title = label, checked = checked, onCheckedChange = { onClickPreference() })

/** The banner of a box that does not answer. */
@Composable
fun InfoStatusBanner(fritzBoxViewModel: FritzBoxViewModel) {
    val state by fritzBoxViewModel.stateFlow.collectAsStateWithLifecycle()
    if (state.connectionStatus == ConnectionStatus.DISCONNECTED) {
        Text(
            connectionStatusText(state.connectionStatus, state.fritzBoxModel, state.isMeshSetProduct),
            Modifier
                .fillMaxWidth()
                .padding(AppTheme.spacings.medium),
            color = AppTheme.colors.red100,
            style = AppTheme.typography.body
        )
    }
}

/*
 * The text lines of a multi-box entry (multibox/preference), written from that caller: title,
 * summary and detail, and the status line of a box that does not answer.
 */
@Composable
fun PreferenceTitle(text: String) = Text(text, color = AppTheme.colors.text, style = AppTheme.typography.body)

@Composable
fun PreferenceSummary(text: String) = Text(text, color = AppTheme.colors.textSecondary, style = AppTheme.typography.bodyMedium)

@Composable
fun PreferenceDetail(text: String) = Text(text, color = AppTheme.colors.subText, style = AppTheme.typography.caption)

/** The status text of the box's connection, in the emphasis colour. */
@Composable
fun ConnectionStatusLabel(status: ConnectionStatus, state: FritzBoxInfo) =
    Text(connectionStatusText(status, state.model, state.isMeshSetProduct), color = AppTheme.colors.emphasis, style = AppTheme.typography.caption)
