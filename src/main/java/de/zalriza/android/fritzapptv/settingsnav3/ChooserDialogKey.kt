/*
 * Serializable Navigation 3 key declared as a singleton object, so it carries no arguments.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable object ChooserDialogKey : NavKey
