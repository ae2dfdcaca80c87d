/*
 * Preference whose init passes its title and summary string ids, and false, to inherited calls.
 * Its G override hands a new AppThemeChooserDialogFragment, tagged with its class name, to the
 * hosting activity's fragment manager.
 */
package de.zalriza.android.adc.preferences.apptheme

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import preferenceres.StringIds

/**
 * Preference that opens a chooser for the app theme.
 */
class AppThemePreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {
    init {
        V(StringIds.appThemeTitle)
        S(StringIds.appThemeSummary)
        P(false)
    }

    override fun G() {
        super.G()
        // The cast requires the preference's context to be a FragmentActivity, and any other
        // context throws ClassCastException.
        val fragmentManager = (context as FragmentActivity).supportFragmentManager
        AppThemeChooserDialogFragment().w(fragmentManager, "AppThemeChooserDialogFragment")
    }
}
