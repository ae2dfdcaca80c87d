package de.zalriza.android.fritzapptv.settingsnav3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.res.stringResource
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.R
import j6.j_2
import j6.r_2

@Composable
fun AlertDialogScreen(
    key: AlertDialogKey,
    onClick: () -> Unit
) {
    // The title is always the app name; only the message comes from the key.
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
    // SideEffect runs after every successful composition, so this logs on each recomposition, not
    // once per dialog.
    SideEffect {
        JLog.vx("AlertDialogScreen", "AlertDialogScreen: $text")
    }

    SettingsDialog(
        buttonsContent = {
            settingsDialogOkButton(onClick = onClick)
        },
        textContent = {
            alertDialogTexts(title = title, text = text)
        }
    )
}

@Composable
private fun settingsDialogOkButton(onClick: () -> Unit) {
    DialogButton(
        stringId = R.string.ok,
        onClick = onClick
    )
}

@Composable
private fun alertDialogTexts(title: String, text: String) {
    DialogTitle(title = title)
    DialogText(text = text)
}

// Registers the alert dialog as an entry shown in a dialog scene.
fun j_2<r_2>.registerAlertDialog() {
    entry<AlertDialogKey>(
        metadata = l6.j_2.b(),
        content = AlertDialogSingletons.alertDialogLambda
    )
}
