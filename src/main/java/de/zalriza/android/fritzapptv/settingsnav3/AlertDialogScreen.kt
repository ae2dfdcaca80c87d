/*
 * Shows a one-button alert dialog for settings navigation. The key-based overload takes the
 * message from an AlertDialogKey and uses the app name as the title. It then calls the text-based
 * overload, which logs the message and builds a SettingsDialog from an OK button and title/text
 * content. registerAlertDialog binds AlertDialogKey to a dialog scene, so pushing that key onto
 * the back stack opens the dialog.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import androidx.navigation3.scene.DialogSceneStrategy
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.res.stringResource
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.R
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey

@Composable
fun AlertDialogScreen(
    key: AlertDialogKey,
    onClick: () -> Unit
) {
    AlertDialogScreen(
        text = key.message,
        title = stringResource(R.string.app_name),
        onClick = onClick
    )
}

@Composable
fun AlertDialogScreen(
    text: String,
    title: String,
    onClick: () -> Unit
) {
    // SideEffect runs after every successful recomposition, so this log line can repeat while the
    // dialog stays open.
    SideEffect {
        JLog.vx("AlertDialogScreen", "AlertDialogScreen: $text")
    }

    SettingsDialog(
        buttons = {
            settingsDialogOkButton(onClick = onClick)
        },
        content = {
            alertDialogTexts(title = title, text = text)
        }
    )
}

@Composable
private fun settingsDialogOkButton(onClick: () -> Unit) {
    DialogButton(
        textRes = R.string.ok,
        onClick = onClick
    )
}

@Composable
private fun alertDialogTexts(title: String, text: String) {
    DialogTitle(title = title)
    DialogText(text = text)
}

// Registers the alert dialog as an entry shown in a dialog scene.
fun EntryProviderScope<NavKey>.registerAlertDialog() {
    // The dialog() metadata makes a DialogSceneStrategy render this entry as a dialog above the
    // previous entry.
    entry<AlertDialogKey>(
        metadata = DialogSceneStrategy.dialog(),
        content = AlertDialogSingletons.alertDialogLambda
    )
}
