/*
 * Supplies composable lambdas for the About settings page. settingsAboutLambda shows
 * SettingsAboutScreen backed by a SettingsNavViewModel. aboutTitleLambda draws a top app bar whose
 * navigation click pops the shared settings back stack. The private lambdas render the version and
 * info categories, passing each click to a local handler.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.util.SimpleTopAppBar

object SettingsAboutComposables {
    val settingsAboutLambda = @Composable { key: SettingsAboutKey -> settingsAboutContent(key) }
    val aboutTitleLambda = @Composable { aboutTitleContent() }

    private val versionButtonLambda = @Composable { versionButtonContent() }
    private val aboutButtonsLambda = @Composable { aboutButtonsContent() }

    @Composable
    private fun versionButtonContent() {
        AppCategory(version = "2.5.1", onChangelogClick = { onVersionClick() })
    }

    private fun onVersionClick() {}

    @Composable
    private fun aboutTitleContent() {
        // navigateSettingsBack removes the last back-stack key, so currentNavigator must already
        // be assigned and the stack must not be empty when the back button is tapped.
        SimpleTopAppBar(
            title = stringResource(id = R.string.title_preferences_about_app),
            onNavigationClick = ::navigateSettingsBack
        )
    }

    @Composable
    private fun settingsAboutContent(key: SettingsAboutKey) {
        // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so screens
        // under the same owner share it.
        SettingsAboutScreen(viewModel<SettingsNavViewModel>())
    }

    @Composable
    private fun aboutButtonsContent() {
        InfoCategory(
            onPrivacyClick = { onFirstAction() },
            onLicenseClick = { onSecondAction() },
            onFritzClick = { onThirdAction() },
        )
    }

    private fun onFirstAction() {}

    private fun onSecondAction() {}

    private fun onThirdAction() {}
}
