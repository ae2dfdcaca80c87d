/*
 * Serializable Navigation 3 key that carries a required address and tag.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class AddReceiverDialogKey(
    val address: String,
    val tag: String,
) : NavKey
