/*
 * Compose building blocks for a settings screen: a title with a spinner, a plain text row, a
 * device info block, a wait dialog with no controls and a dialog for typing a receiver address.
 * The two AddReceiverDialog overloads form a chain. The one without text reads the stored address
 * and passes it as the starting text to the other. That one keeps the typed text in remembered
 * state and hands it to onOk only when OK is pressed. The composables share no state beyond that
 * handoff.
 */
package de.zalriza.android.fritzapptv.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.getTvData
import s4.theme.S4AvmTheme
import preferences.textPreference

object SettingsUtils {
    @Composable
    fun ProgressSetting(title: String) {
        // The column fills the full width so the horizontally centered row below sits in the
        // middle of the screen, not at the left edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = dimensionResource(R.dimen.s4_spacing_m))
        ) {
            Row(modifier = Modifier.align(Alignment.CenterHorizontally)) {
                Text(title,
                    color = colorResource(R.color.s4_charcoal_gray_100),
                    style = S4AvmTheme.typography.body)
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.s4_spacing_s)))
                // The spinner is sized with the large spacing dimension, so it scales with that
                // resource, and it sits a small spacing gap to the right of the title.
                CircularProgressIndicator(
                    modifier = Modifier.size(dimensionResource(R.dimen.s4_spacing_l)),
                    color = colorResource(R.color.s4_blue_100),
                    strokeWidth = 2.dp
                )
            }
        }

    }

    @Composable
    fun TextSetting(title: String, subtitle: String = "", onClick: (() -> Unit)? = null) {
        // Passes all three arguments unchanged, so an omitted subtitle arrives as an empty string
        // and an omitted click handler as null.
        textPreference(title, subtitle, onClick)
    }

    @Composable
    fun UsedDeviceSetting(name: String, model: String, ip: String) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(S4AvmTheme.spacings.m, S4AvmTheme.spacings.s)
        ) {
            Text(
                text = name,
                color = S4AvmTheme.colors.charcoalGray100,
                style = S4AvmTheme.typography.body
            )

            // The model line is shown only when it differs from the name; with name "X" and model
            // "X" the block shows just two lines, the name and the ip.
            if (name != model) {
                Text(
                    text = model,
                    color = S4AvmTheme.colors.gray,
                    style = S4AvmTheme.typography.caption
                )
            }
            Text(
                text = ip,
                color = S4AvmTheme.colors.gray,
                style = S4AvmTheme.typography.caption
            )

        }
    }

    @Composable
    fun WaitDialog() {
        // The dismiss request is a no-op and there are no buttons, so back or outside taps do
        // nothing and the dialog stays until the caller stops composing it.
        AlertDialog(
            onDismissRequest = {},
            buttons = {},
            title = {},
            text = {
                CircularProgressIndicator(color = colorResource(R.color.s4_blue_100))
            }
        )
    }

    @Composable
    fun AddReceiverDialog(
        text: String,
        onDismiss: () -> Unit = {},
        onOk: (String) -> Unit
    ) {
        // remember has no key, so text seeds the field only on first composition; later changes to
        // text are ignored while the dialog stays composed.
        var inputText by remember { mutableStateOf(text) }
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(onClick = { onOk(inputText) }) {
                    Text(stringResource(android.R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = onDismiss) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = {},
            text = {
                Column {
                    Text(
                        text = stringResource(R.string.info_add_receiver),
                        color = colorResource(R.color.s4_charcoal_gray_100),
                        style = S4AvmTheme.typography.body
                    )
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.s4_spacing_l)))
                    // Every keystroke writes back to inputText, which recomposes the field;
                    // without this the field would keep showing the old value.
                    OutlinedTextField(
                        value = inputText,
                        onValueChange = { newValue -> inputText = newValue },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text("192.168.178.1") },
                        singleLine = true,
                        colors = TextFieldDefaults.outlinedTextFieldColors(
                            textColor = colorResource(R.color.s4_charcoal_gray_100)
                        )
                    )
                }
            }
        )
    }

    /**
     * Convenience overload that takes its starting text from the stored data instead of from the
     * caller.
     */
    @Composable
    fun AddReceiverDialog(
        onDismiss: () -> Unit = {},
        onOk: (String) -> Unit
    ) {
        // Fall back to the default box address when no receiver address is stored yet
        val storedValue = getTvData().dvbcAddress.takeIf { it.isNotEmpty() } ?: "192.168.178.1"
        // The String argument comes first, so this call resolves to the overload above rather than
        // recursing.
        AddReceiverDialog(storedValue, onDismiss, onOk)
    }
}
