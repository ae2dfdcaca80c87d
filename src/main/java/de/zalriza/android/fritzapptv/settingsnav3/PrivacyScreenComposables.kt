/*
 * Supplies the entry content for the privacy settings key: the stored lambda gets a
 * PrivacyScreenViewModel through viewModel() and renders PrivacyScreen with navigateSettingsBack
 * as its back action.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

internal object PrivacyScreenComposables {
    private val privacyScreenContent: @Composable (SettingsPrivacyKey) -> Unit =
        {
            val viewModel: PrivacyScreenViewModel = viewModel()
            PrivacyScreen(viewModel, ::navigateSettingsBack)
        }

    private val uncheckedCheckBox: @Composable () -> Unit = {
        LabeledCheckBox(
            label = "Labeled Check Box",
            checked = false,
            onCheckedChange = {},
        )
    }

    private val checkedCheckBox: @Composable () -> Unit = {
        LabeledCheckBox(
            label = "Labeled Check Box",
            checked = true,
            onCheckedChange = {},
        )
    }

    /**
     * Returns the same stored lambda on every call, so every registration of the privacy route
     * shares one instance instead of building a new lambda.
     */
    fun PrivacyScreenContent(): @Composable (SettingsPrivacyKey) -> Unit = privacyScreenContent
}
