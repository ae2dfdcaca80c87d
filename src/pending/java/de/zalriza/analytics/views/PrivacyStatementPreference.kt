package de.zalriza.analytics.views

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResultListener
import androidx.preference.Preference
import dialogs.DataProtectionStatementDialogFragment
import resources.ResourceIds

/**
 * Triggers a dialog for privacy statement and is integrated with preferences.
 */
class PrivacyStatementPreference(context: Context, attrs: AttributeSet) :
    Preference(context, attrs),
    Preference.OnPreferenceClickListener {

    init {
        bindExistingDialog()
    }

    /**
     * Sets up this preference and binds to an already existing dialog fragment.
     */
    private fun bindExistingDialog() {
        setTitle(ResourceIds.analyticsPreferenceTitle)
        onPreferenceClickListener = this
        // Requires a FragmentActivity context; any other context throws ClassCastException here
        // and in showDialog.
        with((context as FragmentActivity).supportFragmentManager) {
            // A dialog shown earlier under this tag may survive recreation of the screen; its
            // listeners are registered again. The tag must match the one used in showDialog.
            val existingDialog = findFragmentByTag("DataProtectionStatementDialogFragment")
            if (existingDialog != null) {
                registerDialogListeners(existingDialog as DataProtectionStatementDialogFragment)
            }
        }
    }

    /**
     * Sets result listeners for relevant events of which we need to be informed about.
     */
    private fun registerDialogListeners(dataProtectionStatementDialogFragment: DataProtectionStatementDialogFragment) {
        dataProtectionStatementDialogFragment.setFragmentResultListener("analyticsCheckBoxRequestKey") { _, bundle ->
            // The result is received, but no action is taken on it
            when (bundle.getBoolean("analyticsCheckBox")) {
                true -> {
                }
                false -> {
                }
            }
        }
        dataProtectionStatementDialogFragment.setFragmentResultListener("analyticsDialogClosedRequestKey") { _, bundle ->
            // The result is received, but no action is taken on it
            when (bundle.getBoolean("analyticsDialogClosed")) {
                true -> {
                }
                false -> {
                }
            }
        }
    }

    /**
     * Creates and shows the data protection statement dialog.
     */
    private fun showDialog(context: Context) {
        val dialog = DataProtectionStatementDialogFragment()
        dialog.show((context as FragmentActivity).supportFragmentManager, "DataProtectionStatementDialogFragment")
        registerDialogListeners(dialog)
    }

    /**
     * onPreferenceClick creates already an instance of [DataProtectionStatementDialogFragment]
     * @see [Preference.OnPreferenceClickListener].
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        showDialog(context)
        // Returning false leaves the click unconsumed, so the default Preference click handling
        // still runs after the dialog is shown.
        return false
    }
}
