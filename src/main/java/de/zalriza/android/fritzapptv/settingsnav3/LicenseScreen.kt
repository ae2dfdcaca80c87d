/*
 * Shows the license screen, with a top bar whose navigation click calls the supplied back callback
 * and a body provided by LicenseScreenSingletons. Tracking runs in LaunchedEffect(Unit), so it
 * fires again only when the screen re-enters composition. registerLicenseDestination maps
 * SettingsLicenseKey to content from LicenseScreenSingletons.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.getTvData
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import de.zalriza.android.fritzapptv.util.SimpleTopAppBar

@Composable
fun LicenseScreen(navigateBack: () -> Unit) {
    // Tracks the screen once when it enters the composition
    LaunchedEffect(Unit) { trackLicenseScreen() }

    ScreenScaffold(
        topBar = { LicenseScreenContent(navigateBack) },
        content = { LicenseScreenSingletons.licenseFragmentContent(it) },
    )
}

private fun trackLicenseScreen() {
    // A fixed screen name is passed, so every visit is reported under the same label.
    getTvData().trackScreen("Rechtliche_Hinweise")
}

@Composable
private fun LicenseScreenContent(onBack: () -> Unit) {
    val title = stringResource(R.string.title_preferences_actionbar_title_rights)
    SimpleTopAppBar(
        title = title,
        onNavigationClick = { navigateBack(onBack) },
    )
}

private fun navigateBack(onBack: () -> Unit) {
    onBack.invoke()
}

fun EntryProviderScope<NavKey>.registerLicenseDestination() {
    // Unlike the add-receiver entry, no dialog metadata is given here.
    entry<SettingsLicenseKey> { LicenseScreenSingletons.licenseEntryContent(it) }
}
