/*
 * Builds a CardView that holds the action card layout and styles itself from XML attributes. The
 * constructor wraps the given context in the theme that AvmButton.resolveTheme picks from the same
 * attributes. The init block then reads the ActionCardView styleable and passes each value to an
 * ActionCardAttributes setter. Callers reach the inflated child views through viewBinding.
 */
package de.zalriza.android.adc.actioncard

import adapters.ActionCardAttributes
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import databinding.ActionCardBinding
import de.zalriza.android.adc.molecules.AvmButton

/**
 * A card that can be styled via XML attributes.
 */
class ActionCardView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(
    ContextThemeWrapper(
        context,
        AvmButton.resolveTheme(context, attributeSet)
    ),
    attributeSet, defStyleAttr
) {
    enum class BadgeState {
        GONE, BLUE, ORANGE
    }

    enum class ImageStyle {
        WITH_PADDING, FILLED
    }

    enum class ColorTheme {
        DEFAULT,
        BLUE,
        ORANGE
    }

    /**
     * In property initializers and init, context is the constructor parameter, not the themed
     * wrapper passed to CardView, so this inflater and the attribute lookup below use the caller's
     * context.
     */
    internal val inflater = LayoutInflater.from(context)
    /**
     * Inflating with attachToParent true adds the layout as the card's child, and initializers run
     * before init, so the layout exists before any setter is called.
     */
    private val binding = ActionCardBinding.inflate(inflater, this, true)

    /**
     * @return An [ActionCardBinding] instance for the internal XML.
     */
    val viewBinding: ActionCardBinding
        get() = binding

    init {
        // If an attribute is not set in XML, integers fall back to 0 and color and text style fall
        // back to resources. Icon, icon background and text are applied only when present.
        val styledAttrs = context.obtainStyledAttributes(attributeSet, R.styleable.ActionCardView)
        ActionCardAttributes.setType(this, styledAttrs.getInt(R.styleable.ActionCardView_type, 0))
        styledAttrs.getDrawable(R.styleable.ActionCardView_icon)?.let { ActionCardAttributes.setIcon(this, it) }
        styledAttrs.getDrawable(R.styleable.ActionCardView_iconBackground)?.let { ActionCardAttributes.setIconBackground(this, it) }
        ActionCardAttributes.setVariant(this, styledAttrs.getInt(R.styleable.ActionCardView_variant, 0))
        ActionCardAttributes.setTextStyle(this, styledAttrs.getResourceId(R.styleable.ActionCardView_textStyle, R.style.ActionCardTextStyle))
        styledAttrs.getString(R.styleable.ActionCardView_text)?.let { ActionCardAttributes.setText(this, it) }
        ActionCardAttributes.setTextColor(this, styledAttrs.getColor(R.styleable.ActionCardView_textColor, ContextCompat.getColor(context, R.color.action_card_text)))
        // A missing attribute makes the chain yield null, so the elvis branch still calls the
        // setter.
        styledAttrs.getString(R.styleable.ActionCardView_contentDescription)?.let { ActionCardAttributes.setContentDescription(this, it) }
            ?: ActionCardAttributes.setContentDescription(this, "")
        ActionCardAttributes.setAccentColor(this, styledAttrs.getColor(R.styleable.ActionCardView_accentColor, ContextCompat.getColor(context, R.color.action_card_accent)))
        ActionCardAttributes.setSize(this, styledAttrs.getInt(R.styleable.ActionCardView_size, 0))
        ActionCardAttributes.setAlignment(this, styledAttrs.getInt(R.styleable.ActionCardView_alignment, 0))
        // Recycling releases the TypedArray, so it has to come after every read above.
        styledAttrs.recycle()
    }
}
