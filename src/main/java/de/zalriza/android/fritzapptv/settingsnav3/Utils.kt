/*
 * Compose building blocks for settings dialogs: title, body text and buttons styled from AppTheme,
 * plus a rounded surface that stacks content above an end-aligned button row. Each resource-id
 * overload resolves its string with stringResource and delegates to the String overload, so
 * styling lives in one place. Callers place DialogTitle and DialogText inside SettingsDialog's
 * content and DialogButton inside its buttons.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import theme.AppTheme

@Composable
fun DialogTitle(title: String) {
    Text(
        title,
        color = AppTheme.colors.primary,
        style = AppTheme.typography.screenTitle,
    )
}

@Composable
fun DialogTitle(@StringRes textRes: Int) {
    DialogTitle(stringResource(textRes))
}

@Composable
fun DialogText(text: String) {
    Text(
        text,
        color = AppTheme.colors.primary,
        style = AppTheme.typography.bodyLarge,
    )
}

@Composable
fun DialogText(@StringRes textRes: Int) {
    DialogText(stringResource(textRes))
}

@Composable
fun DialogButton(
    @StringRes textRes: Int,
    onClick: () -> Unit
) {
    DialogButton(stringResource(textRes), onClick)
}

@Composable
fun DialogButton(
    text: String,
    onClick: () -> Unit
) {
    TextButton(onClick) {
        // Labels are shown upper-cased regardless of how they are written, so "Cancel" renders as
        // "CANCEL".
        Text(text.uppercase())
    }
}

/**
 * Dialog surface showing [content] on top and a row of [buttons] aligned to the end below it.
 */
@Composable
fun SettingsDialog(
    buttons: @Composable RowScope.() -> Unit = {},
    content: @Composable () -> Unit,
) {
    // Corner radius comes from the theme's large spacing.
    val dialogShape = RoundedCornerShape(AppTheme.spacings.large)
    Surface(
        shape = dialogShape,
        content = {
            Column {
                // Content fills the dialog width inside a huge padding, and successive children
                // get a small gap between them.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(AppTheme.spacings.huge),
                    verticalArrangement = Arrangement.spacedBy(AppTheme.spacings.small),
                ) {
                    content()
                }

                // spacedBy with Alignment.End packs the buttons against the trailing edge with a
                // medium gap. With the default empty buttons, the row still adds its vertical tiny
                // padding.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = AppTheme.spacings.medium, vertical = AppTheme.spacings.tiny),
                    horizontalArrangement = Arrangement.spacedBy(AppTheme.spacings.medium, Alignment.End),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Invoked in RowScope, so callers can use row modifiers such as weight on
                    // their buttons.
                    buttons()
                }
            }
        }
    )
}
