/*
 * Argument-free Navigation 3 key, serializable so a saved back stack can hold it.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object SettingsAboutKey : NavKey
