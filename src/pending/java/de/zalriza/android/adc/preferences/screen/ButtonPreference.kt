/*
 * Preference holding a divider style, an optional icon resource and a color scheme. All three are
 * read from XML attributes in init, and each is stored through a setter that then calls E.
 */
package de.zalriza.android.adc.preferences.screen

import android.content.Context
import android.util.AttributeSet
import androidx.compose.ui.e_2
import androidx.preference.Preference
import divider.DividerStyle
import preferenceres.StyleableIds

/**
 * Preference that displays a button.
 */
class ButtonPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    private var style: DividerStyle = DividerStyle.None
    private var iconResId: Int? = 0
    private var colorScheme: e_2

    init {
        val resScheme = e_2.a
        // This direct assignment is what initializes the property, because the setter call further
        // down does not count as initialization.
        colorScheme = resScheme.h()

        val styledAttrs = context.obtainStyledAttributes(attrs, StyleableIds.buttonStyleable)
        val styleIndex = styledAttrs.getInt(StyleableIds.buttonStyle, 0)
        setStyle(DividerStyle.values()[styleIndex])
        setIconResId(styledAttrs.getResourceId(StyleableIds.buttonIconResId, 0))
        val schemeIndex = styledAttrs.getInt(StyleableIds.buttonColorScheme, 0)

        setColorScheme(
            when (schemeIndex) {
                0 -> resScheme.h()
                2 -> resScheme.f()
                else -> resScheme.e()
            }
        )

        // A missing icon resource means no icon.
        iconResId?.let {
            // getResourceId yields the default 0 when the attribute is absent. That value, or any
            // other non-positive id, is stored as null.
            if (it <= 0) setIconResId(null)
        }
        styledAttrs.recycle()
    }

    fun setStyle(style: DividerStyle) {
        this.style = style
        E()
    }

    fun setIconResId(iconResId: Int?) {
        this.iconResId = iconResId
        E()
    }

    fun setColorScheme(colorScheme: e_2) {
        this.colorScheme = colorScheme
        E()
    }
}
