/*
 * Registers a settings destination that shows the privacy statement from a bundled asset in a
 * WebView, below a checkbox bound to the view model's analyticsEnabled property. The entry builds
 * PrivacyScreen with a view model from viewModel() and a back action that returns to settings.
 * PrivacyScreen records a screen view, collects the view model's event flow with
 * AlertEventCollector, and places the top bar and content inside ScreenScaffold.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import android.webkit.WebView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.tvData
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import de.zalriza.android.fritzapptv.util.SimpleTopAppBar
import de.zalriza.android.fritzapptv.util.isNightMode
import designsystem.S4Theme

fun EntryProviderScope<NavKey>.registerPrivacyKey() {
    entry<SettingsPrivacyKey> {
        PrivacyScreen(viewModel = viewModel(), navigateBack = { navigateSettingsBack() })
    }
}

@Composable
internal fun PrivacyScreen(
    viewModel: PrivacyScreenViewModel,
    navigateBack: () -> Unit
) {
    // Tracks the screen once per visit, when it enters the composition
    LaunchedEffect(Unit) {
        tvData.trackScreen("Datenschutzerklaerung")
    }

    // Keyed on the view model, so collection restarts only when a different instance is passed in,
    // and it is cancelled when the screen leaves the composition.
    LaunchedEffect(viewModel) {
        viewModel.eventFlow.collect(AlertEventCollector)
    }

    ScreenScaffold(
        topBar = { PrivacyTopBar(navigateBack = navigateBack) }
    ) { paddings ->
        PrivacyContent(viewModel = viewModel, paddings = paddings)
    }
}

@Composable
private fun PrivacyTopBar(navigateBack: () -> Unit) {
    SimpleTopAppBar(
        title = stringResource(id = R.string.privacy_statement_title),
        onNavigationClick = navigateBack
    )
}

@Composable
private fun PrivacyContent(
    viewModel: PrivacyScreenViewModel,
    paddings: PaddingValues
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddings)
            .padding(
                horizontal = dimensionResource(id = R.dimen.activity_horizontal_margin),
                vertical = dimensionResource(id = R.dimen.activity_vertical_margin)
            )
    ) {
        // The checked state is read from viewModel.analyticsEnabled and each change is written
        // straight back, so the view model holds the only copy of this state.
        LabeledCheckBox(
            label = stringResource(id = R.string.check_analytics_checkbox_text),
            checked = viewModel.analyticsEnabled,
            onCheckedChange = { viewModel.analyticsEnabled = it }
        )
        // Inside the Column, fillMaxSize gives the WebView the space left below the checkbox row.
        PrivacyWebView(modifier = Modifier.fillMaxSize())
    }
}

@Composable
private fun PrivacyWebView(modifier: Modifier = Modifier) {
    val configuration = LocalConfiguration.current
    val url = "file:///android_asset/${stringResource(id = R.string.privacy_file)}"
    // The update block runs after the view is created and may run again on recomposition, and each
    // run calls loadUrl, which reloads the page.
    AndroidView(
        factory = { context -> WebView(context) },
        modifier = modifier,
        update = { webView ->
            if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(
                    webView.settings,
                    configuration.isNightMode()
                )
            }
            webView.loadUrl(url)
        }
    )
}

@Composable
internal fun LabeledCheckBox(
    label: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // The whole row is clickable, so a tap on the label also toggles the value: it passes the
    // inverse of the current value, so false becomes true.
    Row(
        modifier = Modifier.clickable {
            onCheckedChange(!checked)
        },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The checkbox passes its own new value to the same callback, so both tap targets change
        // one property.
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange
        )
        Text(
            text = label,
            color = S4Theme.colors.textPrimary,
            style = S4Theme.typography.body
        )
    }
}
