/*
 * Shows a one-button error dialog. FeedbackFragment opens it when the connectivity state becomes
 * Checking, after removing the support data hint.
 */
package feedback2

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import res.FeedbackStrings

internal class SendSupportDataErrorDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext()).apply {
            setTitle(FeedbackStrings.supportDataErrorTitle)
            setMessage(FeedbackStrings.supportDataErrorMessage)
            // OK only closes the dialog; nothing is reported back to the fragment.
            setPositiveButton(android.R.string.ok) { _, _ ->
                dismiss()
            }
        }.create()
    }

    companion object
}
