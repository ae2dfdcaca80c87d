/*
 * Parameterless serializable NavKey; as a data object, toString yields just its name.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object SettingsLicenseKey : NavKey
