/*
 * Shows a dark-mode chooser dialog and registers it as a navigation destination. Picking a radio
 * option stores the mode through ThemeModeViewModel and then calls navigateSettingsBack. Cancel
 * only runs the onClick callback, so the stored mode stays as it was.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.scene.DialogSceneStrategy
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.util.RadioGroup

@Composable
internal fun ChooserDialogScreen(
    viewModel: ThemeModeViewModel,
    onClick: () -> Unit
) {
    val context: Context = LocalContext.current
    // Each pair links a ThemeMode Int value to its localized label, and that Int is what
    // setDarkMode receives when an option is clicked.
    val themeOptions = listOf(
        ThemeMode.DAY_MODE.value to stringResource(R.string.short_darkmode_settings_force_day_mode),
        ThemeMode.DARK_MODE.value to stringResource(R.string.short_darkmode_settings_force_dark_mode),
        ThemeMode.DEFAULT_MODE.value to stringResource(R.string.short_darkmode_settings_force_system_mode),
    )

    // Saves the choice before navigating back, so the mode is already stored when the dialog
    // closes.
    val setDarkMode = { selectedMode: Int ->
        JLog.vx("ChooserDialogScreen()", "setDarkMode...")
        viewModel.setThemeMode(selectedMode, context)
        JLog.vx("ChooserDialogScreen()", "navigateSettingsBack...")
        navigateSettingsBack()
    }

    // Logs after every successful composition of the dialog
    SideEffect {
        JLog.vx("ChooserDialogScreen", "ChooserDialogScreen()")
    }
    SettingsDialog(
        {
            DialogButton(
                textRes = R.string.cancel,
                onClick = onClick
            )
        }
    ) {
        DialogTitle(R.string.title_darkmode_settings)
        // The checked option is read again from the view model on each composition.
        RadioGroup(
            options = themeOptions,
            selected = viewModel.getThemeMode(context),
            onOptionClick = setDarkMode,
        )
    }
}

// Registers the theme chooser as a dialog destination
fun EntryProviderScope<NavKey>.chooserDialogEntry() {
    entry<ChooserDialogKey>(metadata = DialogSceneStrategy.dialog()) {
        // The cancel button gets navigateSettingsBack directly, so cancelling closes the dialog
        // without calling setThemeMode.
        ChooserDialogScreen(viewModel(), ::navigateSettingsBack)
    }
}
