/*
 * Holds composable lambdas for the confirm dialog. confirmDialogLambda passes a ConfirmDialogKey
 * to the key-based ConfirmDialogScreen. The private preview lambda renders the same screen with
 * fixed sample texts, localized cancel/OK labels and click callbacks that do nothing.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.zalriza.android.fritzapptv.R

object ConfirmDialogComposables {
    /**
     * Keeping the lambda in a val reuses one instance each time it is referenced, instead of
     * creating a new one.
     */
    val confirmDialogLambda = @Composable { key: ConfirmDialogKey ->
        confirmDialogContent(key)
    }

    private val previewLambda = @Composable { previewContent() }

    @Composable
    private fun confirmDialogContent(key: ConfirmDialogKey) {
        ConfirmDialogScreen(key)
    }

    @Composable
    private fun previewContent() {
        val cancel = stringResource(id = R.string.cancel)
        val ok = stringResource(id = R.string.ok)
        ConfirmDialogScreen(
            text = "This is a sample alert message",
            title = "Confirm Dialog",
            cancelButtonText = cancel,
            confirmButtonText = ok,
            onCancel = { onCancelClick() },
            onConfirm = { onOkClick() },
        )
    }

    private fun onOkClick() {}

    private fun onCancelClick() {}
}
