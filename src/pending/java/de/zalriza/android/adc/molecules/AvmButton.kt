/*
 * Builds a button from a LinearLayout that inflates a layout holding a text view, start and end
 * icons and start and end progress indicators. The button type is read from XML twice: first in
 * the companion, before the superclass constructor runs, to wrap the context in the matching
 * theme, and again in init to choose the background and text appearance. Init then applies
 * progress, style flag, icon, enabled state and text from XML through helper methods. The button
 * type and isEnabled feed tintColor, which colours the visible progress indicator and any icons
 * that are already tinted.
 */
package de.zalriza.android.adc.molecules

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import databinding.AvmButtonBinding

/**
 * Molecule for displaying a button. This button shows a progress
 * indicator (See [setInProgress]) and can be combined with
 * icons (See [setPosition]). Button types can be set with [buttonType].
 * The button text can be set with [setText].
 *
 * @param context context of the view
 * @param attributeSet attributes defined in XML
 * @param defStyleAttr default style for this button
 */
class AvmButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(
    ContextThemeWrapper(context, getDefaultStyle(context, attributeSet)), attributeSet, defStyleAttr
) {
    companion object {
        /**
         * These are platform attributes read on their own; their indexes are found with indexOf,
         * so the order of this array decides where each value sits in the typed array.
         */
        private val ATTRS = intArrayOf(
            android.R.attr.text,
            android.R.attr.enabled
        )

        /**
         * This runs as a constructor argument before any instance state exists, so it may use only
         * the context and the attributes. Without attributes it picks the Primary theme. Otherwise
         * the avm_button_type integer indexes ButtonType.values(); for example, 2 selects
         * SECONDARY and AvmButtonTheme_Secondary. A value outside 0 to 3 throws
         * ArrayIndexOutOfBoundsException.
         */
        fun getDefaultStyle(context: Context, attributeSet: AttributeSet?): Int {
            return if (attributeSet == null) {
                // default button type is PRIMARY
                R.style.AvmButtonTheme_Primary
            } else {
                val typedArray = context.obtainStyledAttributes(
                    attributeSet,
                    R.styleable.AvmButton
                )
                when (
                    ButtonType.values()[typedArray.getInt(
                        R.styleable.AvmButton_avm_button_type,
                        0
                    )]
                ) {
                    ButtonType.PRIMARY -> R.style.AvmButtonTheme_Primary
                    ButtonType.GRADIENT -> R.style.AvmButtonTheme_Gradient
                    ButtonType.SECONDARY -> R.style.AvmButtonTheme_Secondary
                    ButtonType.TERTIARY -> R.style.AvmButtonTheme_Tertiary
                }.also { typedArray.recycle() }
            }
        }
    }

    enum class IconPosition {
        START,
        END,
    }

    enum class ProgressIndicatorPosition {
        START,
        END,
    }

    /**
     * Ordinals map straight to the avm_button_type XML value in both getDefaultStyle and init, so
     * reordering the entries changes which XML value selects which type.
     */
    enum class ButtonType {
        PRIMARY,
        GRADIENT,
        SECONDARY,
        TERTIARY,
    }

    /**
     * This is assigned in init before buttonType is set; the buttonType setter reads it through
     * applyTextAppearance.
     */
    internal val viewBinding: AvmButtonBinding

    /**
     * Because this view is passed as the root, inflate attaches the layout and returns this
     * button, so the binding finds the children inside it.
     */
    internal val buttonView: View = inflate(context, R.layout.avm_button, this)

    /**
     * The type of the button, which defines its background and text appearance.
     */
    var buttonType: ButtonType
        set(value) {
            // The value is stored first because the when branch and applyTextAppearance both read
            // buttonType.
            field = value
            when (buttonType) {
                ButtonType.PRIMARY -> {
                    background = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.molecules_background_button_primary,
                        null
                    )
                }
                ButtonType.SECONDARY -> {
                    background = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.molecules_background_button_secondary,
                        null
                    )
                }
                ButtonType.TERTIARY -> {
                    background = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.molecules_background_button_tertiary,
                        null
                    )
                }
                ButtonType.GRADIENT -> {
                    background = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.molecules_background_button_gradient,
                        null
                    )
                }
            }
            // The text appearance is applied again after the background changes, so the text style
            // follows the new type, and any colorOverride is laid on top.
            applyTextAppearance(viewBinding.avmButtonText)
        }

    var progressIndicatorPosition: ProgressIndicatorPosition = ProgressIndicatorPosition.END
        set(value) {
            // Calling setInProgress with the current flag moves the indicator to the new side and
            // hides the other one.
            field = value
            // Trigger repaint
            setInProgress(inProgress)
        }

    private var inProgress: Boolean = false

    /**
     * When this is not null, applyTextAppearance sets the colour after the type's style, so it
     * wins over that style's text colour.
     */
    internal var colorOverride: Int? = null
        private set

    var iconPosition: IconPosition = IconPosition.START
        private set

    init {
        viewBinding = AvmButtonBinding.bind(buttonView)

        // Two typed arrays are read: platform attributes take precedence, and the button's
        // styleable supplies its own android:enabled and android:text entries as the fallback.
        val systemDefinedAttributes = context.obtainStyledAttributes(attributeSet, ATTRS)
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AvmButton)

        buttonType = ButtonType.values()[typedArray.getInt(
            R.styleable.AvmButton_avm_button_type,
            0
        )]

        val inProgressIndicator = typedArray.getBoolean(
            R.styleable.AvmButton_avm_button_in_progress_indicator,
            false
        )
        // A separate typed array is opened just for this value and recycled at once; the XML
        // default is END.
        val indicatorPosition = context.obtainStyledAttributes(attributeSet, R.styleable.AvmButton).run {
            val position = ProgressIndicatorPosition.values()[getInt(
                R.styleable.AvmButton_avm_progress_indicator_position,
                ProgressIndicatorPosition.END.ordinal
            )]
            recycle()
            position
        }
        setAvmButtonProgress(inProgressIndicator, indicatorPosition)

        setAvmButtonStyleFlag(
            typedArray.getBoolean(
                R.styleable.AvmButton_avm_button_style_flag,
                false
            )
        )

        val drawable = typedArray.getDrawable(R.styleable.AvmButton_avm_button_iconDrawable)
        // The icon position defaults to END when read from XML, although the property itself
        // starts at START.
        val drawablePosition = context.obtainStyledAttributes(attributeSet, R.styleable.AvmButton).run {
            val position = IconPosition.values()[getInt(
                R.styleable.AvmButton_avm_button_iconPosition,
                IconPosition.END.ordinal
            )]
            recycle()
            position
        }
        setAvmButtonIcon(drawable, drawablePosition)

        // Enabled comes from the platform attribute first, then from the styleable entry, then
        // defaults to true.
        setAvmButtonEnabled(
            systemDefinedAttributes.getBoolean(
                ATTRS.indexOf(android.R.attr.enabled),
                typedArray.getBoolean(
                    R.styleable.AvmButton_android_enabled,
                    true
                )
            )
        )

        // The text can be null when neither array holds it.
        setAvmButtonOptionalText(
            systemDefinedAttributes.getString(
                ATTRS.indexOf(android.R.attr.text)
            ) ?: typedArray.getString(R.styleable.AvmButton_android_text)
        )

        // Both outer arrays are recycled only after every read; the inner ones were already
        // recycled inside their run blocks.
        typedArray.recycle()
        systemDefinedAttributes.recycle()
    }

    /**
     * Set text inside button.
     *
     * @param text text to show
     */
    fun setText(text: String) {
        setAvmButtonText(text, null)
    }

    /**
     * Set button text.
     *
     * @param textId string resource id
     */
    fun setText(textId: Int) {
        // The string resource is resolved before delegating; an unknown ID throws
        // Resources.NotFoundException.
        setText(context.getString(textId))
    }

    /**
     * Set the position of the icon inside the button, either `START` or `END`.
     *
     * @param position position of icon inside a button
     */
    fun setPosition(position: IconPosition) {
        // This only switches visibility, so exactly one of the two icon views is shown; the
        // drawable is set elsewhere.
        iconPosition = position
        when (iconPosition) {
            IconPosition.START -> {
                viewBinding.run {
                    buttonIconStart.visibility = View.VISIBLE
                    buttonIconEnd.visibility = View.GONE
                }
            }
            IconPosition.END -> {
                viewBinding.run {
                    buttonIconStart.visibility = View.GONE
                    buttonIconEnd.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Only the indicator on the current side is updated, and it is retinted only while visible.
     * Icons are retinted only when visible and already tinted, so an icon without a tint keeps its
     * own colours.
     */
    private fun setEnabledState(enabled: Boolean) {
        // Adjust text color
        viewBinding.avmButtonText.isEnabled = enabled

        // Adjust tint color of progress indicator
        when (progressIndicatorPosition) {
            ProgressIndicatorPosition.END -> {
                viewBinding.avmButtonProgressEnd.apply {
                    isEnabled = enabled
                    if (visibility == View.VISIBLE) indeterminateTintList = tintColor
                }
            }
            ProgressIndicatorPosition.START -> {
                viewBinding.avmButtonProgressStart.apply {
                    isEnabled = enabled
                    if (visibility == View.VISIBLE) indeterminateTintList = tintColor
                }
            }
        }

        // Adjust tint color of icons
        viewBinding.buttonIconStart.let {
            if (it.visibility == View.VISIBLE && it.imageTintList != null) it.imageTintList =
                tintColor
        }
        viewBinding.buttonIconEnd.let {
            if (it.visibility == View.VISIBLE && it.imageTintList != null) it.imageTintList =
                tintColor
        }
    }

    /**
     * Get current state of the progress indicator. True, if indicator is shown.
     */
    fun isInProgress() = inProgress

    /**
     * Set progress state. The indicator is shown while [inProgress] is true.
     *
     * @param inProgress true, if indicator needs to be shown
     */
    fun setInProgress(inProgress: Boolean) {
        // The opposite indicator is always hidden, and the active one is retinted even when
        // hidden, so it shows the current colour when made visible.
        this.inProgress = inProgress
        when (progressIndicatorPosition) {
            ProgressIndicatorPosition.START -> {
                viewBinding.apply {
                    avmButtonProgressEnd.visibility = View.GONE
                    avmButtonProgressStart.visibility = if (inProgress) View.VISIBLE else View.GONE
                    avmButtonProgressStart.indeterminateTintList = tintColor
                }
            }
            ProgressIndicatorPosition.END -> {
                viewBinding.apply {
                    avmButtonProgressStart.visibility = View.GONE
                    avmButtonProgressEnd.visibility = if (inProgress) View.VISIBLE else View.GONE
                    avmButtonProgressEnd.indeterminateTintList = tintColor
                }
            }
        }
    }

    /**
     * This is public, so other text views can receive the button's type style plus any
     * colorOverride.
     */
    fun applyTextAppearance(textView: AppCompatTextView) {
        when (buttonType) {
            ButtonType.PRIMARY -> textView.setTextAppearance(R.style.AvmTextAppearance_Button_Primary)
            ButtonType.SECONDARY -> textView.setTextAppearance(R.style.AvmTextAppearance_Button_Secondary)
            ButtonType.TERTIARY -> textView.setTextAppearance(R.style.AvmTextAppearance_Button_Tertiary)
            ButtonType.GRADIENT -> textView.setTextAppearance(R.style.AvmTextAppearance_Button_Gradient)
        }
        colorOverride?.let {
            textView.setTextColor(it)
        }
    }

    /**
     * The colour is computed on each read: Primary and Gradient use colorPrimaryEnabled, Secondary
     * and Tertiary use colorSecondaryEnabled, and any disabled button uses colorDisabled.
     */
    val tintColor: ColorStateList
        get() = ColorStateList.valueOf(
            when (buttonType) {
                ButtonType.PRIMARY, ButtonType.GRADIENT -> when (isEnabled) {
                    true -> ContextCompat.getColor(context, R.color.colorPrimaryEnabled)
                    else -> ContextCompat.getColor(context, R.color.colorDisabled)
                }
                ButtonType.SECONDARY, ButtonType.TERTIARY -> when (isEnabled) {
                    true -> ContextCompat.getColor(context, R.color.colorSecondaryEnabled)
                    else -> ContextCompat.getColor(context, R.color.colorDisabled)
                }
            }
        )

    override fun setEnabled(enabled: Boolean) {
        // The superclass is called first so that isEnabled already holds the new value when
        // setEnabledState reads tintColor.
        super.setEnabled(enabled)
        setEnabledState(enabled)
    }
}
