/*
 * Frame layout that reads a DividerStyle from its XML attributes. For a style that names a
 * start-margin dimension, it adds a full-width line of fixed height indented by that margin. Any
 * other style leaves the frame empty.
 */
package de.zalriza.android.adc.molecules.util.listlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import compat.ResourceHelper
import divider.DividerStyle
import moleculeres.ColorIds
import moleculeres.SpacingIds
import moleculeres.StyleableAttrs

/**
 * A FrameLayout that includes a division line in the view.
 */
class Divider(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val dividerStyle: DividerStyle

    init {
        val styledAttributes = context.obtainStyledAttributes(attrs, StyleableAttrs.dividerAttrs)
        // The XML integer is used as an index into DividerStyle.values(), so the attribute's
        // values must follow the declaration order. The default 0 selects the first constant, and
        // an index outside the range throws.
        dividerStyle =
            DividerStyle.values()[styledAttributes.getInt(StyleableAttrs.dividerStyleIndex, 0)]
        styledAttributes.recycle()

        // Only styles with a start margin get a visible line.
        val marginId = dividerStyle.marginResId()
        if (marginId != null) {
            // The dimension is truncated to whole pixels, for example 16.75 px becomes 16.
            val margin = resources.getDimension(marginId).toInt()
            val height = resources.getDimension(SpacingIds.dividerHeight).toInt()
            val divider = View(context)
            divider.setBackgroundColor(ResourceHelper.getColor(context, ColorIds.dividerColor))
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            params.marginStart = margin
            addView(divider, params)
        }
    }
}
