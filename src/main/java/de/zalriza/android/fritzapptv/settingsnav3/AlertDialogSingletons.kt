/*
 * Holds composable lambdas in a singleton so each is built once: one renders AlertDialogScreen for
 * an AlertDialogKey with a navigate-back callback, the other a fixed sample message with a no-op
 * action.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import androidx.compose.runtime.Composable

internal object AlertDialogSingletons {
    val alertDialogLambda: @Composable (AlertDialogKey) -> Unit = { alert ->
        AlertDialogScreen(alert, NavigateBackReference)
    }
    val alertDialogMessageLambda: @Composable () -> Unit = {
        AlertDialogScreen("This is a sample alert message", "Alert Dialog", { emptyAlertAction() })
    }

    private object NavigateBackReference : Function0<Unit> {
        override fun invoke() {
            navigateSettingsBack()
        }
    }

    private fun emptyAlertAction() {
    }
}
