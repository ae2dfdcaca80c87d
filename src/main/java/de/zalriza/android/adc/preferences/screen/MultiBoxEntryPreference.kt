/*
 * Settings entry for one box that uses a header layout. When a FritzBoxInfo is passed in, it is
 * handed to the entry's own view model.
 */
package de.zalriza.android.adc.preferences.screen

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import fritzbox.FritzBoxInfo
import multibox.preference.FritzBoxViewModel as MultiBoxEntryViewModel
import app.resources.LayoutIds

/**
 * Entry for a box in the preferences screen.
 */
class MultiBoxEntryPreference(
    context: Context,
    fritzBox: FritzBoxInfo? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.preferenceStyle,
    defStyleRes: Int = 0
) : Preference(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * XML inflation path, where no box is known, so the view model is left without one.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, null, attrs)

    private var boxEntry = MultiBoxEntryViewModel()

    init {
        layoutResource = LayoutIds.headerLayout
        fritzBox?.let {
            boxEntry.setFritzBox(it)
        }
    }
}
