/*
 * Preference that reads an icon resource, color, visibility flag and text from XML attributes.
 * Each value is stored through a setter that also calls E. The prevIconId attribute is mandatory,
 * and without it construction fails with IllegalArgumentException after the attributes are
 * recycled.
 */
package de.zalriza.android.adc.preferences.screen

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import compat.ResourceHelper
import preferenceres.PreferenceColorIds
import preferenceres.StyleableIds
import preferenceres.ViewIds

/**
 * A preference with an icon view.
 */
class IconPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    private var iconResId: Int
    private var iconColor: Int
    private var iconVisible: Boolean
    private var iconText: String
    private val iconViewId = ViewIds.iconView
    private val styleableAttributes = StyleableIds.iconStyleable

    init {
        // Resolved before the attributes are read and used as the fallback when the iconColor
        // attribute is absent.
        val iconColorDefault = ResourceHelper.getColor(context, PreferenceColorIds.iconColor)
        iconResId = 0
        iconColor = 4146764
        iconVisible = false
        iconText = ""

        val styledAttributeSet = context.obtainStyledAttributes(attrs, styleableAttributes)
        setIconResId(styledAttributeSet.getResourceId(StyleableIds.prevIconId, 0))
        setIconColor(styledAttributeSet.getColor(StyleableIds.iconColor, iconColorDefault))
        setIconVisible(styledAttributeSet.getBoolean(StyleableIds.iconVisible, false))
        // A missing text attribute yields null, which is stored as an empty string so iconText
        // stays non-null.
        setIconText(styledAttributeSet.getString(StyleableIds.iconText) ?: "")
        styledAttributeSet.recycle()
        // Checked after recycle, so the typed array is released even when this throws.
        if (iconResId == 0) {
            throw IllegalArgumentException("IconPreference without app:prevIconId element")
        }
    }

    fun setIconVisible(value: Boolean) {
        iconVisible = value
        E()
    }

    fun setIconColor(value: Int) {
        iconColor = value
        E()
    }

    fun setIconResId(value: Int) {
        iconResId = value
        E()
    }

    fun setIconText(value: String) {
        iconText = value
        E()
    }
}
