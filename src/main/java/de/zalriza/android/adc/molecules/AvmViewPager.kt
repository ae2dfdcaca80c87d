/*
 * A ViewPager whose swipe paging can be switched off, either from XML with swipeEnabled (default
 * true) or at runtime through swipeable.
 */
package de.zalriza.android.adc.molecules

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class AvmViewPager(context: Context, attributeSet: AttributeSet) : ViewPager(context, attributeSet) {
    var swipeable = true

    init {
        context.obtainStyledAttributes(attributeSet, R.styleable.AvmViewPager).apply {
            swipeable = getBoolean(R.styleable.AvmViewPager_swipeEnabled, true)
            recycle()
        }
    }

    /**
     * When swipeable is false, both touch methods return false, so the pager neither takes touches
     * from its children nor reacts to drags; pages can still change through code.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return if (swipeable) {
            super.onInterceptTouchEvent(event)
        } else false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (swipeable) {
            super.onTouchEvent(event)
        } else false
    }
}
