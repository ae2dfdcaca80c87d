package de.zalriza.android.fritzapptv.settingsnav3

import androidx.navigation3.scene.DialogSceneStrategy
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.EntryProviderScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource

import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.R

import kotlinx.coroutines.launch

/**
 * A composable that displays a confirmation dialog based on the provided
 * [ConfirmDialogKey]. The dialog title, body text, and button labels are
 * resolved from the key or fall back to default resource strings.
 */
@Composable
fun ConfirmDialogScreen(key: ConfirmDialogKey) {
    val scope = rememberCoroutineScope()
    // Only the message has no fallback. A null title or button label uses the app name, cancel or
    // OK string.
    val title = key.title ?: stringResource(R.string.app_name)
    val cancelButtonText = key.cancelButtonText ?: stringResource(R.string.cancel)
    val confirmButtonText = key.confirmButtonText ?: stringResource(R.string.ok)
    val text = key.message
    ConfirmDialogScreen(
        text = text,
        title = title,
        cancelButtonText = cancelButtonText,
        confirmButtonText = confirmButtonText,
        onCancel = ::navigateSettingsBack,
        onConfirm = {
            // Emits the confirm event, if any, and leaves the dialog
            scope.launch {
                // A null confirmEvent emits nothing. navigateSettingsBack runs right after launch
                // and does not wait for the emit to finish.
                key.confirmEvent?.let { settingsEvent ->
                    events.emit(settingsEvent)
                }
            }
            navigateSettingsBack()
        },
    )
}

/**
 * Renders the confirm dialog UI with the given texts and action callbacks.
 */
@Composable
fun ConfirmDialogScreen(
    text: String,
    title: String,
    cancelButtonText: String,
    confirmButtonText: String,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {
    // SideEffect runs after every successful composition, so this logs on each recomposition, not
    // only when the dialog first shows.
    SideEffect {
        JLog.vx("ConfirmDialogScreen", "ConfirmDialogScreen: $text")
    }

    SettingsDialog(
        buttons = {
            DialogButton(cancelButtonText, onCancel)
            DialogButton(confirmButtonText, onConfirm)
        },
    ) {
        DialogTitle(title = title)
        DialogText(text)
    }
}

/**
 * Registers the entry for [ConfirmDialogKey].
 */
fun EntryProviderScope<NavKey>.confirmDialogEntry() {
    // Registers ConfirmDialogKey so that it renders through the key-taking overload above.
    addEntryProvider(
        ConfirmDialogKey::class,
        metadata = DialogSceneStrategy.dialog(),
        content = { key: ConfirmDialogKey -> ConfirmDialogScreen(key) },
    )
}
