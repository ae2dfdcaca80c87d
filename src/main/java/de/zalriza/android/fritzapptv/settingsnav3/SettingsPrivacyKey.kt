/*
 * Navigation key, serializable so the saved back stack can restore it.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
internal data object SettingsPrivacyKey : NavKey
