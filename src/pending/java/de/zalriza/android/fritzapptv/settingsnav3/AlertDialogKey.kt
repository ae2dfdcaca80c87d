package de.zalriza.android.fritzapptv.settingsnav3

import j6.r_2
import kotlinx.serialization.Serializable

/**
 * As a data class, two keys with equal messages compare equal.
 */
@Serializable
data class AlertDialogKey(val message: String) : r_2
