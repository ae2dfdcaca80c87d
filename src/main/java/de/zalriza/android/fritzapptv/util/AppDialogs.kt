/*
 * Shows two dialogs: the changelog built from an XML resource, and a tip that internet access is
 * needed, which the user can turn off with a checkbox. The tip appears only while the preference
 * flag isShowNeedInternetTip is set. Pressing OK stores the inverse of the checkbox state into
 * that flag, so a ticked box stops later tips. showInternetWarningOnce adds an in-memory guard so
 * the tip is tried at most once per process.
 */
package de.zalriza.android.fritzapptv.util

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.widget.CheckBox
import app.changelog.ChangelogBuilder
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.getPreferences

object AppDialogs {
    /**
     * If the clicked dialog or its xOption checkbox cannot be found, the preference is left
     * unchanged.
     */
    private fun onOkClicked(di : DialogInterface, which : Int) {
        (di as? Dialog)?.let { dialog : Dialog ->
            dialog.findViewById<CheckBox>(R.id.xOption)?.let { checkBox ->
                getPreferences().isShowNeedInternetTip = !checkBox.isChecked
            }
        }
    }

    /**
     * Display the "What's new" Dialog.
     *
     * @param context Context needed to create DialogBuilder and find Resources
     */
    fun showChangelog(context: Context) {
        val clb = ChangelogBuilder(context, R.xml.changelog)
        clb.setVersion ("2.5.2")
        try {
            // Any exception from building or showing the dialog is logged instead of reaching the
            // caller.
            clb.createDialog().show()
        } catch (ex : Exception) {
            JLog.e(AppDialogs::class.java, "Cannot display changelog", ex)
        }
    }

    /**
     * Display the "Internet needed" Dialog.
     */
    fun showInternetWarning() {
        if (getPreferences().isShowNeedInternetTip) {
            currentActivity?.let { activity ->
                if (!activity.isFinishing) {
                    val message : String = activity.getString(R.string.warning_need_internet)
                    val hint : String = activity.getString(R.string.check_show_no_more)
                    DialogFactory.createTipCheckDialog(activity, message, hint, false)
                        ?.apply {
                            setPositiveButton(R.string.ok, { dialog, which -> onOkClicked(dialog, which) })
                        }
                        ?.show()
                }
            }
        }
    }

    /**
     * Set before showInternetWarning runs, so it stays true even when no activity is available and
     * no dialog appears.
     */
    private var internetWarningShown: Boolean = false

    fun showInternetWarningOnce() {
        if (getPreferences().isShowNeedInternetTip && !internetWarningShown) {
            internetWarningShown = true
            showInternetWarning()
        }
    }
}
