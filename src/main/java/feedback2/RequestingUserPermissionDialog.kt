/*
 * Asks the user for permission and reports the answer to the FeedbackFragment found by tag in the
 * activity's fragment manager. When built with requestAuthentication, OK resumes the view model
 * instead of granting. Cancel, the back button and outside taps all report a denial.
 */
package feedback2

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import res.FeedbackStrings

internal class RequestingUserPermissionDialog : DialogFragment() {

    /**
     * Looked up on each access, so it follows a recreated fragment. Throws if no fragment was
     * added under that tag.
     */
    private val feedbackFragment: FeedbackFragment
        get() {
            return requireActivity().supportFragmentManager.findFragmentByTag("FeedbackFragment") as? FeedbackFragment
                ?: throw IllegalStateException(
                    "No FeedbackFragment with tag FeedbackFragment " +
                        "found. Are you sure you added the Fragment with the proper TAG?",
                )
        }

    private fun denyPermission() {
        feedbackFragment.onPermissionResult(false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Missing arguments read as false, in which case OK grants permission.
        val requestAuthentication = arguments?.getBoolean("requestAuthentication", false) ?: false
        return AlertDialog.Builder(requireContext()).apply {
            setTitle(FeedbackStrings.permissionTitle)
            setMessage(FeedbackStrings.permissionMessage)
            setPositiveButton(android.R.string.ok) { _, _ ->
                if (requestAuthentication) feedbackFragment.resumeViewModel()
                else feedbackFragment.onPermissionResult(true)
                dismiss()
            }
            setNegativeButton(android.R.string.cancel) { _, _ ->
                denyPermission()
                dismiss()
            }
        }.create()
    }

    /**
     * onCancel fires on back press or outside touch, not on dismiss, so the Cancel button's denial
     * is not reported twice.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        denyPermission()
    }

    companion object {
        fun newInstance(requestAuthentication: Boolean) = RequestingUserPermissionDialog().apply {
            arguments = bundleOf("requestAuthentication" to requestAuthentication)
        }
    }
}
