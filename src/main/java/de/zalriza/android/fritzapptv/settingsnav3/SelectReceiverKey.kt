/*
 * Serializable Navigation 3 key with no arguments; a data object has exactly one instance.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object SelectReceiverKey : NavKey
