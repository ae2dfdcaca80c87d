package de.zalriza.android.fritzapptv.util

import android.content.Context
import de.zalriza.android.fritzapptv.JLog
import toast.showToast

/**
 * Logs the error under the tag and shows its message to the user.
 */
fun Context.showError(tag: String, message: String) {
    JLog.e(tag, message)
    showToast(this, message)
}
