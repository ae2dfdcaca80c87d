/*
 * Draws one circle for each page of the attached ViewPager, filled for the selected page and
 * outlined for the others, sized from the screen density. setViewPager moves this view's
 * page-change listening from any previous pager to the new one. onPageSelected then records the
 * page and redraws, and all three pager callbacks are passed on to the optional listener. The page
 * count is read from the pager's adapter on each measure and draw, so with no pager or no adapter
 * the row has no dots.
 */
package app.intro

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A row of dots, one for each page of a [ViewPager], with the current page's dot filled. It
 * listens to the pager itself and passes the page changes on to the listener set with
 * [setOnPageChangeListener].
 */
class PageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs), ViewPager.OnPageChangeListener {

    /**
     * Sizes are dp values turned into pixels: at density 2 the radius is 8 px, the gap 16 px and
     * the stroke 2 px.
     */
    private val density = resources.displayMetrics.density
    private val radius = 4 * density
    private val gap = 8 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = density }

    private var viewPager: ViewPager? = null
    private var listener: ViewPager.OnPageChangeListener? = null
    private var currentPage = 0

    fun setViewPager(pager: ViewPager) {
        // Detaching first stops the old pager from still moving this indicator.
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager.addOnPageChangeListener(this)
        // Starts from the pager's current item, since no onPageSelected arrives for a page that is
        // already selected.
        currentPage = pager.currentItem
        // A new layout is needed because the width depends on the new pager's page count.
        requestLayout()
        invalidate()
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener?) {
        this.listener = listener
    }

    private val pageCount: Int get() = viewPager?.adapter?.count ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = pageCount
        // Three pages at density 2 give 3 × 16 + 2 × 16 = 80 px plus padding; coerceAtLeast keeps
        // zero pages at zero width instead of minus one gap.
        val width = paddingLeft + paddingRight + (count * 2 * radius + (count - 1).coerceAtLeast(0) * gap).toInt()
        // One diameter plus one stroke width, so the outer half of the outline is not clipped.
        val height = paddingTop + paddingBottom + (2 * radius + density).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pageCount
        if (count == 0) return
        val total = count * 2 * radius + (count - 1) * gap
        // x is the first dot's center, with the whole row centered in the space inside the
        // padding.
        var x = paddingLeft + (width - paddingLeft - paddingRight - total) / 2 + radius
        val y = paddingTop + (height - paddingTop - paddingBottom) / 2f
        paint.color = currentTextColor()
        for (page in 0 until count) {
            paint.style = if (page == currentPage) Paint.Style.FILL else Paint.Style.STROKE
            // Shrinking the radius by half the stroke puts the stroke's outer edge exactly on
            // radius.
            canvas.drawCircle(x, y, radius - density / 2, paint)
            x += 2 * radius + gap
        }
    }

    private fun currentTextColor(): Int {
        // The theme's textColorPrimary is read again on each draw, with an opaque gray if the
        // theme has none; finally recycles the TypedArray even if reading it throws.
        val attrs = context.obtainStyledAttributes(intArrayOf(android.R.attr.textColorPrimary))
        try {
            return attrs.getColor(0, 0xFF757575.toInt())
        } finally {
            attrs.recycle()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        listener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        currentPage = position
        invalidate()
        listener?.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        listener?.onPageScrollStateChanged(state)
    }
}
