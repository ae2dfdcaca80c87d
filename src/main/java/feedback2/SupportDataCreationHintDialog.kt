/*
 * Shows a one-button hint about creating support data. FeedbackFragment opens it under a tag on
 * Pending and removes it by that tag on Checking.
 */
package feedback2

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import res.FeedbackStrings

internal class SupportDataCreationHintDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext()).apply {
            setTitle(FeedbackStrings.supportDataHintTitle)
            setMessage(FeedbackStrings.supportDataHintMessage)
            // OK only dismisses; no result goes back to the fragment.
            setPositiveButton(android.R.string.ok) { _, _ ->
                dismiss()
            }
        }.create()
    }

    companion object
}
