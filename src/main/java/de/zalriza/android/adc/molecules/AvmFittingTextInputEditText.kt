/*
 * Shrinks an edit field's text size one sp at a time until the measured width of its hint fits the
 * width left after padding and compound drawables, and stops at a minimum size. The fit runs from
 * onMeasure the first time the view has a positive width and room is left; after that, hasFitted
 * stays true and later passes only measure. A separate Paint with the view's typeface does the
 * measuring, so the view's own paint is not touched.
 */
package de.zalriza.android.adc.molecules

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import androidx.core.util.TypedValueCompat
import androidx.core.widget.TextViewCompat
import com.google.android.material.textfield.TextInputEditText
import kotlin.math.roundToInt

/**
 * [TextInputEditText] that reduces its text size until its hint fits into the
 * available width. The minimum text size is `12sp` divided by the font scale.
 *
 * @param context context
 * @param attrs attributes
 */
class AvmFittingTextInputEditText(context: Context, attrs: AttributeSet?) :
    TextInputEditText(context, attrs) {
    private val fontScale = readFontScale()
    /**
     * For example, a fontScale of 1.3 gives a floor of about 9.23.
     */
    private val minTextSize = 12F / fontScale

    companion object

    /**
     * This is set only when fitTextIfNeeded reports a fit; while no width is available it stays
     * false, so the fit is tried again on the next measure.
     */
    private var hasFitted = false
    private val textBounds = Rect()
    private val measurePaint = Paint().apply {
        typeface = this@AvmFittingTextInputEditText.typeface
    }

    private fun fitTextToWidth(editTextFieldWidth: Int) {
        val displayText = hint.toString()
        // The hint is measured to fit the text.
        textSize = pxToSp(textSize) * fontScale
        measurePaint.textSize = textSize
        measurePaint.getTextBounds(displayText, 0, displayText.length, textBounds)

        // Each pass lowers the size by one rounded sp and measures again; once the size reaches
        // minTextSize it is clamped there and the loop ends, even if the hint is still too wide.
        while (textBounds.width() > editTextFieldWidth) {
            if (pxToSp(textSize) <= minTextSize) {
                textSize = minTextSize
                break
            }
            textSize = pxToSp(textSize) - 1
            measurePaint.textSize = textSize
            measurePaint.getTextBounds(displayText, 0, displayText.length, textBounds)
        }
    }

    private fun getAvailableTextWidth(): Int {
        val drawables = TextViewCompat.getCompoundDrawablesRelative(this)
        val leftDrawableWidth = drawables[0]?.bounds?.width() ?: 0
        val rightDrawableWidth = drawables[2]?.bounds?.width() ?: 0
        // For example, a width of 400 px with 32 px of padding, no drawables and fontScale 1.0
        // leaves 368 px.
        val drawablesWidth = (leftDrawableWidth + rightDrawableWidth) * fontScale
        val paddingWidth = (paddingStart + paddingEnd) * fontScale
        return width - paddingWidth.roundToInt() - drawablesWidth.roundToInt()
    }

    private fun pxToSp(px: Float) = TypedValueCompat.pxToSp(
        px,
        context.resources.displayMetrics
    ).roundToInt().toFloat()

    private fun fitTextIfNeeded(): Boolean {
        val usedTextWidth = getAvailableTextWidth()
        if (usedTextWidth > 0) {
            // We only fit the text if there is space available.
            fitTextToWidth(usedTextWidth)
            return true
        }
        return false
    }

    private fun readFontScale() = context.resources.configuration.fontScale

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // After the first fit the method returns after a single super.onMeasure; in every other
        // case the view is measured twice.
        if (!hasFitted && width > 0) {
            hasFitted = fitTextIfNeeded()
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
