/*
 * Builds the settings About page for Navigation 3: registerSettingsAboutDestination maps
 * SettingsAboutKey to SettingsAboutScreen with a SettingsNavViewModel from viewModel(). The screen
 * shows the version and changelog in one category, and privacy, licences and an external link in
 * another, separated by dividers and footers. Row clicks go to private helpers that push another
 * settings key with navigate, show the changelog dialog, or open a URL from a string resource. A
 * screen view is tracked once on entry and again when the changelog opens.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.getInstance
import de.zalriza.android.fritzapptv.getTvData
import de.zalriza.android.fritzapptv.util.AppDialogs
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import de.zalriza.android.fritzapptv.util.SimpleTopAppBar
import de.zalriza.android.fritzapptv.util.startUrl2
import preferences.SettingCategory
import preferences.SettingPage
import preferences.settingCategoryHeader
import preferences.settingFooter
import preferences.settingItem
import preferences.settingItemDivider
import preferences.settingLink
import theme.AvmTheme

@Composable
fun SettingsAboutScreen(viewModel: SettingsNavViewModel) {
    // Captured here because the click lambda runs outside composition, where LocalContext cannot
    // be read.
    val context = LocalContext.current
    // Tracks the screen once when it enters the composition
    LaunchedEffect(Unit) {
        getTvData().trackScreen("Einstellung")
    }
    ScreenScaffold(topBar = {
        SimpleTopAppBar(stringResource(R.string.app_name), onNavigationClick = ::navigateSettingsBack)
    }) { paddings ->
        SettingPage(Modifier.padding(paddings)) {
            AppCategory(viewModel.appInfo, { openChangelog(context) })
            settingFooter()
            InfoCategory(
                { openPrivacyStatement() },
                { openLicenses() },
                { openFritzLink() }
            )
            settingFooter(stringResource(R.string.avm_copyright))
        }
    }
}

@Composable
fun AppCategory(version: String, onChangelogClick: () -> Unit) {
    settingCategoryHeader(stringResource(R.string.app_name))
    SettingCategory {
        settingItemDivider()
        settingItem(stringResource(R.string.title_preferences_version), version)
        // Dividers between rows use the theme thickness, while the first and last use
        // settingItemDivider's default.
        settingItemDivider(AvmTheme.dimens.dividerThickness)
        settingItem(stringResource(R.string.title_preferences_action_changelog), onClick = onChangelogClick)
        settingItemDivider()
    }
}

@Composable
fun InfoCategory(onPrivacyClick: () -> Unit, onLicenseClick: () -> Unit, onFritzClick: () -> Unit) {
    SettingCategory {
        settingItemDivider()
        settingItem(stringResource(R.string.privacy_statement_title), onClick = onPrivacyClick)
        settingItemDivider(AvmTheme.dimens.dividerThickness)
        settingItem(stringResource(R.string.title_preferences_actionbar_title_rights), onClick = onLicenseClick)
        settingItemDivider(AvmTheme.dimens.dividerThickness)
        settingLink(
            text = stringResource(R.string.avm_link_short),
            alignment = Alignment.CenterHorizontally,
            padding = AvmTheme.dimens.itemPadding,
            onClick = onFritzClick
        )
        settingItemDivider()
    }
}

/**
 * Must be called inside an entry-provider builder. The view model comes from viewModel(), so it is
 * shared with any other caller that resolves the same owner.
 */
fun EntryProviderScope<NavKey>.registerSettingsAboutDestination() {
    entry<SettingsAboutKey> {
        val settingsViewModel: SettingsNavViewModel = viewModel()
        SettingsAboutScreen(settingsViewModel)
    }
}

/**
 * Logs a separate Changelog screen view before showing the dialog, so it is counted apart from the
 * About page.
 */
private fun openChangelog(context: Context) {
    getTvData().trackScreen("Changelog")
    AppDialogs.showChangelog(context)
}

private fun openPrivacyStatement() {
    navigate(SettingsPrivacyKey)
}

private fun openLicenses() {
    navigate(SettingsLicenseKey)
}

/**
 * Reads the URL through the application instance from getInstance rather than a composable
 * context, because this runs from a click handler.
 */
private fun openFritzLink() {
    val avmLink: String = getInstance().getString(R.string.avm_link)
    startUrl2(avmLink)
}
