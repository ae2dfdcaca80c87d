package de.zalriza.android.fritzapptv

import androidx.compose.foundation.layout.c2_2
import androidx.compose.foundation.layout.f
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.compose.AndroidFragment

/**
 * Being an object, the lambda is created once and shared by every caller.
 */
object PrivacyFragmentComposables {
    // Bettet das PrivacyFragment als Compose-Inhalt ein
    val privacyFragmentContent: @Composable (c2_2) -> Unit = {
        AndroidFragment<PrivacyFragment>(Modifier.f())
    }
}
