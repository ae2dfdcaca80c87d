/*
 * Holds the composable content of the license screen as fixed lambdas. The entry lambda ignores
 * its key and shows LicenseScreen with back navigation. The fragment lambda embeds the
 * LibrariesLicenseScreen fragment, padded by the given insets.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import android.os.Bundle
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.compose.AndroidFragment
import androidx.fragment.compose.rememberFragmentState
import de.zalriza.android.fritzapptv.settings.LibrariesLicenseScreen

// Composable lambdas of the license screen that capture nothing and are shared as singletons
internal object LicenseScreenSingletons {
    /**
     * The SettingsLicenseKey argument is not used, since the screen needs no data from it.
     */
    val licenseEntryContent: @Composable (SettingsLicenseKey) -> Unit = {
        LicenseScreen(::navigateSettingsBack)
    }

    /**
     * rememberFragmentState keeps the fragment's state across recompositions. The fragment gets no
     * arguments, and the empty onUpdate leaves its instance unchanged.
     */
    val licenseFragmentContent: @Composable (PaddingValues) -> Unit = { paddings: PaddingValues ->
        AndroidFragment<LibrariesLicenseScreen>(
            modifier = Modifier
                .fillMaxWidth()
                .padding(paddings),
            fragmentState = rememberFragmentState(),
            arguments = Bundle.EMPTY,
            onUpdate = { }
        )
    }
}
