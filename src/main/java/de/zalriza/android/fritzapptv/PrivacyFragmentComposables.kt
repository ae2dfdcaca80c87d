/*
 * Gives Compose a content lambda that hosts PrivacyFragment across all available space and ignores
 * the padding it receives.
 */
package de.zalriza.android.fritzapptv

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.compose.AndroidFragment

object PrivacyFragmentComposables {
    // Bettet das PrivacyFragment als Compose-Inhalt ein
    val privacyFragmentContent: @Composable (PaddingValues) -> Unit = {
        AndroidFragment<PrivacyFragment>(Modifier.fillMaxSize())
    }
}
