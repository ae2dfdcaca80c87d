/*
 * Declares a plain preference, built from XML attributes, that creates and holds its own
 * FritzBoxViewModel instance.
 */
package de.zalriza.android.adc.preferences.screen

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import caltatra.FritzBoxViewModel

class CaltaTra(context: Context, attributeSet: AttributeSet?) : Preference(context, attributeSet) {

    private var fritzBox = FritzBoxViewModel()
}
