package de.zalriza.android.fritzapptv.util

import androidx.fragment.app.Fragment
import de.zalriza.android.fritzapptv.JLog
import toast.showToast

/**
 * Logs the message under the tag and shows it to the user.
 */
fun Fragment.showInfo(tag: String, message: String) {
    JLog.i(tag, message)
    showToast(requireContext(), message)
}
