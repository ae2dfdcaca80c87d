/*
 * Shows the libraries license screen: a scaffold whose top bar carries the rights title and calls
 * navigateBack from its navigation button, wrapped around an embedded fragment.
 */
package de.zalriza.android.fritzapptv.settings

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.fragment.compose.AndroidFragment

import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import de.zalriza.android.fritzapptv.util.SimpleTopAppBar

@Composable
fun LicenseScreen(navigateBack: () -> Unit) {
    ScreenScaffold(topBar = {
        SimpleTopAppBar(
            stringResource(R.string.title_preferences_actionbar_title_rights),
            onNavigationClick = navigateBack
        )
    }, content = {
        AndroidFragment<LibrariesLicenseScreen>(modifier = Modifier.fillMaxSize())
    })
}
