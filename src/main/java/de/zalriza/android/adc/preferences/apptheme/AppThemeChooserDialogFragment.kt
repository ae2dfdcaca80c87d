/*
 * Shows an alert dialog with a radio group for the app theme: day, dark or system default. On
 * creation the group is pre-checked from the mode stored in ThemePreferences, and only then is the
 * change listener attached. A pick by the user applies the mode through ThemeModeApplier, stores
 * it and closes the dialog. The view binding exists from onCreateDialog until onDestroy, and it
 * must not be read outside that span.
 */
package de.zalriza.android.adc.preferences.apptheme

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import databinding.AppThemeChooserBinding
import de.zalriza.android.fritzapptv.R.id as ViewIds
import app.theme2.ThemeModeApplier
import app.theme2.ThemePreferences

/**
 * A simple dialog offers a theme chooser for the application.
 */
class AppThemeChooserDialogFragment : DialogFragment() {

    companion object {
        /**
         * The mode is applied before it is stored. An id matching none of the three buttons
         * changes nothing, yet the dialog is still dismissed.
         */
        private fun onThemeSelected(fragment: AppThemeChooserDialogFragment, group: RadioGroup, checkedId: Int) {
            if (checkedId == ViewIds.forceDayModeButton) {
                ThemeModeApplier.setDayMode()
                ThemePreferences.setThemeMode(fragment.context, ThemePreferences.ThemeMode.FORCE_DAY_MODE)
            } else if (checkedId == ViewIds.forceDarkModeButton) {
                ThemeModeApplier.setDarkMode()
                ThemePreferences.setThemeMode(fragment.context, ThemePreferences.ThemeMode.FORCE_DARK_MODE)
            } else if (checkedId == ViewIds.systemDefaultButton) {
                ThemeModeApplier.setSystemDefault()
                ThemePreferences.setThemeMode(fragment.context, ThemePreferences.ThemeMode.DEFAULT_MODE_FROM_ANDROID_SETTINGS)
            }
            fragment.dismiss()
        }

        private fun onCancel(fragment: AppThemeChooserDialogFragment, dialog: DialogInterface?, which: Int) {
            fragment.dismiss()
        }
    }

    private var _binding: AppThemeChooserBinding? = null
    /**
     * Throws if read before onCreateDialog or after onDestroy, because the backing field is null
     * then.
     */
    private val binding get() = _binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = AppThemeChooserBinding.inflate(layoutInflater)
        val alertDialogBuilder = AlertDialog.Builder(requireContext())
        alertDialogBuilder.setView(binding.root)
        // Back presses do not cancel the dialog, so it closes through the cancel button or by
        // choosing a theme.
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setNegativeButton(android.R.string.cancel) { dialog, which ->
            onCancel(this, dialog, which)
        }

        // Runs after the binding exists and before the dialog is built, so the radio state is set
        // on the view the dialog shows.
        updateRadioSelection()
        val alertDialog = alertDialogBuilder.create()
        return alertDialog
    }

    private fun updateRadioSelection() {
        binding.themeRadioGroup.clearCheck()
        val themeMode = ThemePreferences.getThemeMode(context)
        when (themeMode) {
            ThemePreferences.ThemeMode.FORCE_DAY_MODE -> binding.forceDayModeButton.isChecked = true
            ThemePreferences.ThemeMode.FORCE_DARK_MODE -> binding.forceDarkModeButton.isChecked =
                true
            ThemePreferences.ThemeMode.DEFAULT_MODE_FROM_ANDROID_SETTINGS -> binding.systemDefaultButton.isChecked =
                true
        }

        // Attached only after the stored mode is checked. This keeps the isChecked assignments
        // above from firing onThemeSelected, which would store the mode again and dismiss the
        // dialog as soon as it opens.
        binding.themeRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            onThemeSelected(this, group, checkedId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }
}
