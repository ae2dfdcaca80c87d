/*
 * Serializable Navigation 3 key whose only payload is one message string.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class AlertDialogKey(val message: String) : NavKey
