/*
 * Serializable Navigation 3 key carrying a required message plus an optional title, button texts
 * and an Event.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * Every field but message defaults to null, so a caller may pass only the message.
 */
@Serializable
data class ConfirmDialogKey(
    val message: String,
    val title: String? = null,
    val cancelButtonText: String? = null,
    val confirmButtonText: String? = null,
    val confirmEvent: Event? = null,
) : NavKey
