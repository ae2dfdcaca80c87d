package de.zalriza.android.fritzapptv.settingsnav3

import j6.r_2
import kotlinx.serialization.Serializable

/**
 * A single shared instance, since this key carries no arguments.
 */
@Serializable object ChooserDialogKey : r_2
