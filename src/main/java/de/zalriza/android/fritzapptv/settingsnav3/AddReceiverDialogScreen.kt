/*
 * Shows a dialog where the user edits a receiver address, starting from the address carried in the
 * navigation key. The key-taking overload connects the dialog to the rest of settings: OK emits an
 * AddReceiverDialog event with the edited text and the key's tag on events and then navigates
 * back, while Cancel only navigates back. The inner overload keeps the text being edited in
 * remembered state and reads it only when OK is pressed. registerAddReceiverDestination adds the
 * screen to the navigation graph as a dialog entry.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.scene.DialogSceneStrategy
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import theme.AppTheme

/**
 * Composable content for the Add receiver dialog.
 */
@Composable
fun AddReceiverDialogScreen(key: AddReceiverDialogKey) {
    val coroutineScope = rememberCoroutineScope()
    val address = key.address
    AddReceiverDialogScreen(
        address = address,
        onValueChange = { sendAddReceiverEvent(coroutineScope, key, it) },
        onDismiss = ::navigateSettingsBack,
    )
}

@Composable
fun AddReceiverDialogScreen(
    address: String,
    onValueChange: (String) -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    // SideEffect runs after every successful composition, so this logs on each recomposition, not
    // once per dialog.
    SideEffect { logAddReceiverScreen(address) }

    // The remember call has no key, so the state is seeded from address only once; a later call
    // with a different address does not reset what the user typed.
    val addressState = remember { mutableStateOf(address) }

    SettingsDialog(
        buttons = { renderDialogButtons(onDismiss, onValueChange, addressState) },
        content = { renderAddReceiverFields(addressState) },
    )
}

private fun sendAddReceiverEvent(
    coroutineScope: CoroutineScope,
    key: AddReceiverDialogKey,
    result: String,
) {
    // The back navigation comes after the emit inside the same coroutine, so the dialog closes
    // only once emit has returned.
    coroutineScope.launch {
        events.emit(Event.AddReceiverDialog(result, key.tag))
        navigateSettingsBack()
    }
}

@Composable
private fun renderAddReceiverFields(addressState: MutableState<String>) {
    DialogTitle(R.string.title_add_receiver)
    DialogText(R.string.info_add_receiver)

    val value = getAddress(addressState)

    TextField(
        value = value,
        onValueChange = { updateAddress(addressState, it) },
        modifier = Modifier.fillMaxWidth(),
        placeholder = placeholderIpLambda,
        singleLine = true,
        colors = TextFieldDefaults.textFieldColors(textColor = AppTheme.colors.text),
    )
}

private fun updateAddress(addressState: MutableState<String>, newValue: String) {
    setAddress(addressState, newValue)
}

private fun logAddReceiverScreen(address: String) {
    JLog.vx("AddReceiverDialogScreen", "AddReceiverDialogScreen($address)")
}

private fun getAddress(addressState: MutableState<String>): String {
    return addressState.value
}

private fun setAddress(addressState: MutableState<String>, value: String) {
    addressState.value = value
}

@Composable
private fun renderDialogButtons(
    onDismiss: () -> Unit,
    onValueChange: (String) -> Unit,
    addressState: MutableState<String>,
) {
    DialogButton(R.string.cancel, onDismiss)
    // OK passes the current edited text rather than the original address, so a field the user
    // cleared is sent as an empty string.
    DialogButton(R.string.ok, { confirmAddress(onValueChange, addressState) })
}

private fun confirmAddress(
    onValueChange: (String) -> Unit,
    addressState: MutableState<String>,
) {
    onValueChange.invoke(getAddress(addressState))
}

fun EntryProviderScope<NavKey>.registerAddReceiverDestination() {
    // The dialog metadata makes this entry render as a dialog over the previous scene instead of
    // replacing it.
    entry<AddReceiverDialogKey>(metadata = DialogSceneStrategy.dialog()) { key ->
        AddReceiverDialogScreen(key = key)
    }
}
