package de.zalriza.android.fritzapptv.settingsnav3

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import de.zalriza.android.fritzapptv.R

// Placeholder of the IP address field
val placeholderIpLambda: @Composable () -> Unit = {
    Text(stringResource(R.string.placehoder_ip_address))
}

// Entry content of the add receiver dialog
val addReceiverDialogLambda: @Composable (AddReceiverDialogKey) -> Unit = { addReceiverDialogKey ->
    AddReceiverDialogScreen(addReceiverDialogKey)
}

// Preview content of the add receiver dialog
private val previewLambda: @Composable () -> Unit = {
    AddReceiverDialogScreen(
        "192.168.178.23",
        {},
        {},
    )
}
