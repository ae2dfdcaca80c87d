/*
 * Draws a scrollable program-guide grid with four parts: a fixed channel column on the left, a
 * fixed hour timeline on top, a date label in the corner, and one row of program blocks per
 * channel spanning 48 hours from epgStart(). Content uses scroll coordinates where hour 0 of row 0
 * sits at (0, 0), and the channel column and header occupy negative x and y. scrollTo clamps the
 * offsets, and onDraw clips four regions and draws each one shifted by the current scroll. Touches
 * go through a GestureDetector to scrollBy, to a posted animation loop, or to handleTap, which
 * sends taps on channels or programs to the registered listener. Channel and program rectangles
 * are cached during drawing and cleared by setChannels, and a saved scroll offset is applied on
 * the first size change.
 */
package de.zalriza.android.fritzapptv

import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

import de.zalriza.android.fritzapptv.util.AppDispatchers
import de.zalriza.android.fritzapptv.util.ApplicationScope
import de.zalriza.android.fritzapptv.util.DateTimeUtil
import de.zalriza.android.fritzapptv.util.containsPoint
import de.zalriza.android.fritzapptv.util.containsX
import de.zalriza.android.fritzapptv.util.containsY
import de.zalriza.android.fritzapptv.util.epgStart

import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.launch

/**
 * Controller view for showing channels and their programs in a grid
 */
class EpgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    /**
     * Notification register for channel and program taps
     */
    interface OnChannelTapListener {
        /**
         * Called when a program has been tapped
         */
        fun onProgramTap(channel: Channel, program: Program)

        /**
         * Called when a channel has been tapped (channel name)
         */
        fun onChannelTap(channel: Channel)
    }

    /**
     * Multi-purpose gesture callback for a single instance.
     */
    private inner class GestureListener(private val view: EpgView) : GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
        /**
         * Notification of a double-tap event. The given motion event contains the
         * first down event.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            // do nothing
            return false
        }

        /**
         * Notification of an event within a double-tap gesture.
         */
        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            return false
        }

        /**
         * Notified when a tap occurs with the down [MotionEvent] that
         * triggered it.
         */
        override fun onDown(e: MotionEvent): Boolean {
            // Returning true claims the gesture at its down event. onTouchEvent returns this
            // value, so without it the view would not receive the rest of the event stream and no
            // scroll, fling or tap callbacks would follow.
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // The fling travels half of velocity times 0.6 s. For example, a 2000 px/s horizontal
            // fling gives a 600 px delta spread over 600 ms.
            val animTime = 0.6f
            var startDeltaX = (velocityX * animTime) / 2
            var startDeltaY = (velocityY * animTime) / 2

            // only scroll in one direction
            if (Math.abs(startDeltaX) >= Math.abs(startDeltaY)) {
                // ensure minimum delta
                if (Math.abs(startDeltaY) < 100f) startDeltaY = 0f
            } else {
                // ensure minimum delta
                if (Math.abs(startDeltaX) < 100f) startDeltaX = 0f
            }
            // startAnimatedScroll subtracts the delta from the current offset, so a rightward
            // fling (positive velocity) lowers scrollX and reveals earlier hours.
            view.startAnimatedScroll(startDeltaX, startDeltaY, (1000 * animTime).toLong())
            return true
        }

        override fun onLongPress(e: MotionEvent) {}
        /**
         * The distances are the finger movement since the previous callback. They are positive
         * when dragging left or up, so passing them to scrollBy moves the content with the finger,
         * and scrollBy ends in the overridden scrollTo where the result is clamped.
         */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // prevent ambiguous scrolling
            var dx = distanceX.toInt()
            var dy = distanceY.toInt()
            if (Math.abs(dx) >= Math.abs(dy)) {
                // In a mostly horizontal drag, vertical jitter under 20 px is dropped, so (15, -6)
                // becomes (15, 0). The else branch does the same to the horizontal part of a
                // vertical drag.
                if (Math.abs(dy) < 20) dy = 0
            } else {
                if (Math.abs(dx) < 20) dx = 0
            }
            view.scrollBy(dx, dy)
            return true
        }

        override fun onShowPress(e: MotionEvent) {}

        /**
         * Only confirmed single taps are handled, so a selection fires after the double-tap
         * timeout rather than on the first up event.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            view.handleTap(e.x.toInt(), e.y.toInt())
            return true
        }

        /**
         * Notified when a tap occurs with the up [MotionEvent] that triggered
         * it.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return false
        }
    }

    /**
     * headerHeight is the height of the timeline strip, which sits at negative content y above row
     * 0. Every dp and sp size here is converted to pixels once, at construction.
     */
    private val headerHeight = context.dip(30)
    private val backgroundColor = ContextCompat.getColor(context, R.color.timeline_background)
    private val lineColor = ContextCompat.getColor(context, R.color.timeline_line)
    /**
     * hourWidth is the horizontal scale of the whole grid in pixels per hour. Program positions,
     * the now line, the timeline and the scroll limits all derive from it.
     */
    private val hourWidth = context.dip(200)
    /**
     * channelHeight is the height of every row, both in the channel column and in the program
     * area.
     */
    private val channelHeight = context.dip(76)
    private val channelWidth = context.dip(100)
    private val headerBackgroundColor = ContextCompat.getColor(context, R.color.epg_background)
    private val textColor = ContextCompat.getColor(context, R.color.epg_text)
    private val selectedTextColor = ContextCompat.getColor(context, R.color.epg_text_selected)
    private val timelineColor = ContextCompat.getColor(context, R.color.epg_date)
    private val programColor = ContextCompat.getColor(context, R.color.epg_program)
    private val selectedProgramColor = ContextCompat.getColor(context, R.color.epg_program_selected)
    private val evenRowColor = ContextCompat.getColor(context, R.color.epg_even)
    private val oddRowColor = ContextCompat.getColor(context, R.color.epg_odd)

    /**
     * Paint for channel divider lines
     */
    private val linePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = ContextCompat.getColor(context, R.color.channel_divider)
            strokeWidth = this@EpgView.context.dip(1).toFloat()
        }
    }

    /**
     * Paint for channel and program texts
     */
    private val textPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.epg_channel_name)
            textSize = largeTextSize.toFloat()
            isFakeBoldText = true
        }
    }

    /**
     * Paint for TimeLine
     */
    private val timelineTextPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = lineColor
            isFakeBoldText = true
            textSize = largeTextSize.toFloat()
        }
    }

    /**
     * Paint for TimeLine
     */
    private val timelineLinePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = lineColor
            strokeWidth = lineWidth.toFloat()
        }
    }

    /**
     * Paint for filled areas
     */
    private val fillPaint: Paint by lazy {
        // create instance, but change color on every use
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }
    }

    /**
     * Paint for Shadow
     */
    private val shadowPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.shadow)
        }
    }

    private val hourFormat = DateTimeUtil.hourFormat()
    private val dateFormat by lazy {
        val format = DateTimeUtil.dateFormat()
        val datePattern = format.toPattern()
        // Shortens the locale pattern. For example, "EEEE, d. MMMM y" becomes "EEE d. MMM": day
        // and month names are abbreviated, the year with its leading space is removed, and commas
        // are dropped.
        val pattern = format.toPattern().replace("EEEE", "EEE").replace("MMMM", "MMM").replace(" y", "",).replace(",", "")
        JLog.i(EpgView::class.java, "dateFormat: $datePattern -> $pattern")

        format.apply { applyPattern(pattern) }
    }
    /**
     * Holds the size of "ABC" measured in init. Its height is the reference line height for the
     * channel-name strip, the logo box and the offset of the date line under a program title.
     */
    private val textBounds = Rect()
    /**
     * Reused by onDraw to read the currently visible area in content coordinates.
     */
    private val drawingRect = Rect()

    private val lineWidth = context.dip(2)
    private val verticalPadding = context.dip(3)
    private val horizontalPadding = context.dip(8)
    private val largeTextSize = context.sp(16)
    private val smallTextSize = context.sp(14)
    private val gestureDetector = GestureDetector(context, GestureListener(this))
    private val animateInterpolator by lazy { DecelerateInterpolator() }
    /**
     * A single Runnable is reposted for each animation frame by startAnimatedScroll and
     * stepAnimation.
     */
    private val scrollRunnable = Runnable { stepAnimation() }

    private var channels: List<Channel> = emptyList()
    private var viewWidth = 0
    private var viewHeight = 0
    private var tapListener: OnChannelTapListener? = null
    /**
     * Animation state is written by startAnimatedScroll and read by stepAnimation. The target
     * offset is the start offset minus the delta.
     */
    private var animStartTime: Long = 0
    private var animEndTime: Long = 0
    private var animDeltaX = 0f
    private var animDeltaY = 0f
    private var animStartScrollX = 0
    private var animStartScrollY = 0
    /**
     * Cleared either when the animation reaches its end or by a tap in handleTap.
     */
    private var animating = false
    /**
     * Refreshed from epgStart() at the start of every onDraw. Program bounds, timeline labels and
     * the now line all measure from it.
     */
    private var startTimeMillis: Long = 0
    /**
     * Holds the scroll offsets passed to restoreInstanceState. They are applied only by the first
     * onSizeChanged, so they must arrive before the view is first laid out.
     */
    private var pendingState: Bundle? = null
    private var stateRestored = false

    /**
     * Measure static sizes
     */
    init {
        // This first access creates the lazy textPaint at the large bold setting. Later draws
        // change that paint's size, but textBounds keeps this first measurement.
        textPaint.getTextBounds("ABC", 0, 3, textBounds)
        JLog.i(this::class.java, "hourFormat: ${hourFormat.toPattern()}")
    }

    /**
     * Scroll to a channel so that it is visible.
     */
    fun scrollToChannel(channelName: String) {
        // Relies on bounds that drawChannels caches, so it does nothing for a channel until the
        // rows have been drawn once.
        val channel = findChannel(channelName) ?: return
        val bounds = channel.bounds ?: return
        // The visible content range runs from just below the header to the bottom edge. Example:
        // headerHeight 30, height 500, scrollY 0 and a row spanning 570..646 gives
        // scrollTo(scrollX, 646 - 500 = 146), which aligns that row with the bottom edge.
        val top = scrollY + headerHeight
        val bottom = scrollY + height
        if ((bounds.top < top || bounds.bottom > bottom)) {
            if (bounds.top < top) {
                // scroll up
                scrollTo(scrollX, bounds.top - headerHeight)
            } else {
                // scroll down
                scrollTo(scrollX, bounds.bottom - height)
            }
        }
    }

    /**
     * Scroll to current date and time
     */
    fun scrollToCurrentTime() {
        val hours = currentHour
        // At 14:xx, hours is 14 and x = 9 * hourWidth - channelWidth. That offset places content x
        // 9 * hourWidth directly beside the channel column.
        val x = -channelWidth + (hours - 5) * hourWidth
        val offset = x - scrollX
        // The delta is negated because startAnimatedScroll subtracts it, so the animation ends at
        // scrollX + offset, which equals x before clamping.
        startAnimatedScroll(-offset.toFloat(), 0f, 400)
    }

    /**
     * Scroll to start
     */
    fun scrollToNow(resetY: Boolean) {
        val hours = currentHour
        val x = -channelWidth + (hours - 5) * hourWidth
        // resetY puts the first row directly under the header; otherwise the current vertical
        // offset is kept.
        val y = if (resetY) -headerHeight else scrollY
        scrollTo(x, y)
    }

    private fun startAnimatedScroll(dx: Float, dy: Float, duration: Long) {
        // Records the start offsets and the time window, sets animating, and posts the first frame
        // to the view's message queue.
        animStartTime = System.currentTimeMillis()
        animEndTime = animStartTime + duration
        animDeltaX = dx
        animDeltaY = dy
        animStartScrollX = scrollX
        animStartScrollY = scrollY
        animating = true
        post(scrollRunnable)
    }

    /**
     * Stepps the scrolling animation
     */
    private fun stepAnimation() {
        val time = System.currentTimeMillis()
        // percent is elapsed time over duration and can exceed 1 on a late frame. For example, 300
        // ms into a 600 ms fling gives 0.5, which DecelerateInterpolator maps to 0.75, so most of
        // the distance is covered early.
        val percent = (time - animStartTime) / (animEndTime - animStartTime).toFloat()
        val smoothPercent = animateInterpolator.getInterpolation(percent)
        val dx = (animDeltaX * smoothPercent).toInt()
        val dy = (animDeltaY * smoothPercent).toInt()
        scrollTo(animStartScrollX - dx, animStartScrollY - dy)
        // Frames repost themselves until the time runs out or animating is cleared. The final
        // branch then places the view at the start offset minus the full delta, without the
        // truncation of interpolated steps.
        if (animating && percent < 1f) {
            post(scrollRunnable)
        } else {
            scrollTo(animStartScrollX - animDeltaX.toInt(), animStartScrollY - animDeltaY.toInt())
            animating =  false
        }
    }

    /**
     * Tap handler for stopping animated scroll or navigating to selected program or channel.
     */
    private fun handleTap(x: Int, y: Int) {
        // A tap during an animation only stops it and is not treated as a selection.
        if (animating) {
            animating = false
            return
        }
        // The tap point is shifted by the scroll offsets into content coordinates, where channel
        // and program bounds are stored.
        val top = scrollY + y
        val left = scrollX + x
        // This rectangle is in view coordinates, so taps on the header strip are ignored.
        val bounds = Rect(0, headerHeight, viewWidth, viewHeight)

        // check if the area below the header is touched
        if (bounds.containsPoint(x, y) && channels.isNotEmpty()) {
            for (channel in channels) {
                val tmp = channel.bounds
                if (tmp.containsY(top)) {
                    // x is still in view coordinates here, so the fixed channel column is
                    // recognised at any horizontal scroll.
                    if (x in 0 until channelWidth) {
                        onChannelTap(channel)
                    } else {
                        // The program is looked up by its content x position within the matched
                        // row.
                        val program = channel.getProgram(left)
                        onProgramTap(channel, program)
                    }
                    break
                }
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The size is stored for scrollTo's clamping, which is why the first scroll waits until
        // the size is known.
        viewWidth = w
        viewHeight = h
        if (!stateRestored) {
            stateRestored = true
            if (pendingState != null) {
                scrollTo(pendingState!!.getInt("OffsetX"), pendingState!!.getInt("OffsetY"))
                pendingState = null
            } else {
                scrollToNow(true)
            }
        }
    }

    override fun scrollTo(x: Int, y: Int) {
        // ensure drawing but stay within boundaries
        val vx = min(max(-channelWidth, x), hourWidth * 48 - viewWidth)
        // The grid stays pinned with row 0 under the header unless the rows plus the header are
        // taller than the view. In that case y may range from -headerHeight to the last row's
        // bottom minus the view height.
        var vy = -headerHeight
        if (channels.isNotEmpty() && channels.size * channelHeight + headerHeight > viewHeight) {
            vy = min(max(-headerHeight, y), channels.size * channelHeight - viewHeight)
        }
        super.scrollTo(vx, vy)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Each D-pad key moves by one row or one hour, and scrollTo clamps the result. Up is
            // ignored once scrollY is not above 0. Other keys return false and stay unconsumed.
            KeyEvent.KEYCODE_DPAD_UP -> if (scrollY > 0) {
                // scroll up
                scrollTo(scrollX, scrollY - channelHeight)
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                // scroll down
                scrollTo(scrollX, scrollY + channelHeight)
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // scroll left
                scrollTo(scrollX - hourWidth, scrollY)
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // scroll right
                scrollTo(scrollX + hourWidth, scrollY)
            }
            else -> return false
        }
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every touch event goes to the gesture detector, and its result decides whether this view
        // keeps receiving the event stream.
        return gestureDetector.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        // Each region is clipped in content coordinates offset by the scroll, so the corner,
        // channel column and timeline stay fixed on screen while the program area moves. The
        // save/restore pairs keep one clip from limiting the next.
        getDrawingRect(drawingRect)
        val sx = scrollX
        val sy = scrollY
        // Refreshed before any region is drawn, because the timeline labels, the new program
        // bounds and the now shading are all measured from this value.
        startTimeMillis = epgStart().timeInMillis
        canvas.save()
        canvas.clipRect(sx, sy, sx + channelWidth, sy + headerHeight)
        drawDateHeader(canvas)
        canvas.restore()
        canvas.save()
        canvas.clipRect(sx, sy + headerHeight, sx + channelWidth, drawingRect.bottom)
        drawChannels(canvas)
        canvas.restore()
        canvas.save()
        canvas.clipRect(sx + channelWidth, sy, drawingRect.right, sy + headerHeight)
        drawTimeline(canvas)
        canvas.restore()
        canvas.save()
        canvas.clipRect(sx + channelWidth, sy + headerHeight, drawingRect.right, drawingRect.bottom)
        drawPrograms(canvas)
        // Drawn after the programs inside the same clip, so the shading lies over the past parts
        // of the program blocks.
        drawNowLine(canvas)
        canvas.restore()
    }

    /**
     * Draws the channel rows
     */
    private fun drawChannels(canvas: Canvas) {
        val sx = scrollX
        // The column background is filled first, so it is painted even when there are no channels.
        canvas.drawColor(headerBackgroundColor)
        if (channels.isEmpty()) return
        val clip = canvas.clipBounds
        // Switches the shared text paint to the small regular style used for channel names.
        // drawProgramTitle later sets its own sizes.
        textPaint.isFakeBoldText = false
        textPaint.textSize = smallTextSize.toFloat()
        for ((row, channel) in channels.withIndex()) {
            // update channel bounds
            if (channel.bounds == null) {
                // Bounds are cached on first draw: row n spans n * channelHeight to (n + 1) *
                // channelHeight at content x 0. Drawing then uses scrollX instead of the cached x,
                // so the column stays put.
                channel.setBounds(0, row * channelHeight, channelWidth, (row + 1) * channelHeight)
            }
            val bounds = channel.bounds as Rect

            // optimization, skip non-visible rows
            val isVisible = clip.top < bounds.bottom && clip.bottom > bounds.top
            // isVisible is updated for every row on each pass, including rows that are skipped.
            channel.isVisible = isVisible
            if (!isVisible) continue
            // A divider is drawn only when the row edge lies inside the clip.
            if (clip.containsY(bounds.top)) {
                val left = sx.toFloat()
                val y = bounds.top.toFloat()
                val right = sx.toFloat() + channelWidth
                canvas.drawLine(left, y, right, y, linePaint)
            }
            if (clip.containsY(bounds.bottom)) {
                val left = sx.toFloat()
                val y = bounds.bottom.toFloat()
                val right = sx.toFloat() + channelWidth
                canvas.drawLine(left, y, right, y, linePaint)
            }
            drawChannelLogo(canvas, channel, horizontalPadding)
            drawChannelName(canvas, channel, horizontalPadding)
        }
    }

    private fun drawChannelName(canvas: Canvas, channel: Channel, textmargin: Int) {
        val tmpRect = Rect()
        val bounds = channel.bounds as Rect
        // A strip along the row's bottom, as tall as textmargin plus the reference text height, is
        // filled behind the name. The highlight colour is used when the channel is playing.
        val logoBounds = Rect(scrollX, bounds.bottom - textmargin - textBounds.height(), scrollX + channelWidth, bounds.bottom)
        fillPaint.color = if (channel.isPlaying) selectedProgramColor else programColor
        canvas.drawRect(logoBounds, fillPaint)
        val name = channel.name
        // The name is cut to the characters that fit in the row width minus a margin on each side.
        // It is then centred using the measured width of the cut text, with the baseline raised by
        // the text's bottom extent.
        val nameLength = measureFittingLength(name, bounds.width() - textmargin * 2, textPaint)
        textPaint.getTextBounds(name, 0, nameLength, tmpRect)
        textPaint.color = if (channel.isPlaying) selectedTextColor else textColor
        canvas.drawText(name, 0, nameLength, (scrollX + (bounds.width() - tmpRect.width()) / 2).toFloat(),
                bounds.bottom - textmargin / 2 - tmpRect.bottom.toFloat(), textPaint)
    }

    private fun drawChannelLogo(canvas: Canvas, channel: Channel, textmargin: Int) {
        val logo = channel.logo

        val bounds = channel.bounds as Rect
        // The logo box spans the column inside the margins, from the row top down to just above
        // the name strip.
        val logoBounds = Rect(scrollX + textmargin, bounds.top + textmargin, scrollX + channelWidth - textmargin, bounds.bottom - textmargin * 2 - textBounds.height())
        val lw = logoBounds.width()
        val lh = logoBounds.height()
        // The logo keeps its aspect ratio inside the box. For a 84x40 box and a 200x100 logo, the
        // scale is 2 and the full-width height is 42, which is not below 40, so the box is inset
        // horizontally by (84 - 80) / 2 = 2 on each side.
        val logoScale = logo.width / logo.height.toFloat()
        val wFactor = lw / logoScale
        val hFactor = lh * logoScale
        if (wFactor < lh) {
            logoBounds.inset(0, ((lh - wFactor) / 2).toInt())
        } else {
            logoBounds.inset(((lw - hFactor) / 2).toInt(), 0)
        }
        canvas.drawBitmap(logo, null, logoBounds, null)
        // While webLogo is null, the draw starts a load on the main dispatcher and invalidates
        // afterwards, so the next frame draws whatever logo the channel then returns.
        if (channel.webLogo == null) {
            // load the channel logo and redraw
            ApplicationScope.launch(AppDispatchers.getInstance().main()) {
                channel.loadWebLogo()
                invalidate()
            }
        }
    }

    /**
     * Draws the programs of all channels
     */
    private fun drawPrograms(canvas: Canvas) {
        if (channels.isEmpty()) return
        textPaint.color = timelineColor
        // Only programs starting before start plus 48 hours are drawn, which matches the 48-hour
        // scroll range.
        val programStart = startTimeMillis + 2 * 24 * 60 * 60 * 1000L // start + 2 days
        var y = 0
        for ((row, channel) in channels.withIndex()) {
            if (channel.programs.isNotEmpty()) {
                // The program list is read under programsLock, the same lock resetChannel holds
                // while clearing program bounds.
                synchronized(channel.programsLock) {
                    // Rows alternate between two fill colours by index, and the colour is set once
                    // for all programs of a channel.
                    fillPaint.color = if (row % 2 == 0) evenRowColor else oddRowColor
                    for (program in channel.programs) {
                        if (program.startTime < programStart) {
                            drawProgram(canvas, program, y)
                        }
                    }
                }
            }
            // y advances for every row, including channels without programs, so program rows line
            // up with the channel bounds.
            y += channelHeight
        }
    }

    /**
     * Draws a program given by channel and program instance
     */
    private fun drawProgram(canvas: Canvas, program: Program, y: Int) {
        val clip = canvas.clipBounds
        val programBounds = Rect()
        if (program.bounds == null) {
            // The seconds after the EPG start are scaled to pixels. With hourWidth 200, a program
            // starting 5400 s after start gets left = 5400 * 200 / 3600 = 300, and a duration of
            // 1800 adds 100 px.
            val start = ((program.startTime - startTimeMillis) / 1000).toInt()
            val bottom = y + channelHeight
            val left = start * hourWidth / 3600
            val right = left + program.duration * hourWidth / 3600
            program.setBounds(left, y, right, bottom)
        }
        val bounds = program.bounds as Rect
        // Only blocks intersecting the visible clip are drawn, even though bounds are computed for
        // every program passed in.
        if (Rect.intersects(clip, bounds)) {
            programBounds.set(bounds)
            // The block is shrunk vertically and its left edge is moved in, which leaves a gap
            // between rows and between neighbouring programs.
            programBounds.inset(0, verticalPadding)
            programBounds.left += verticalPadding
            canvas.drawRoundRect(
                    programBounds.left.toFloat(),
                    programBounds.top.toFloat(),
                    programBounds.right.toFloat(),
                    programBounds.bottom.toFloat(),
                    lineWidth.toFloat(), lineWidth.toFloat(), fillPaint)
            // Programs narrower than three paddings are drawn as bare blocks without a title.
            if (programBounds.width() > horizontalPadding * 3) {
                // draw if some space is left
                drawProgramTitle(canvas, program, programBounds)
            }
        }
    }

    private fun drawProgramTitle(canvas: Canvas, program: Program, programBounds: Rect) {
        // get visible canvas area
        val displayBounds = canvas.clipBounds

        // draw text
        val tmpRect = Rect()
        val title = program.title
        val date = DateTimeUtil.formatTime(program.startTime)
        var x = programBounds.left + horizontalPadding
        // The title baseline sits just above the block's vertical middle, and the start time is
        // drawn one reference line height lower.
        val y = programBounds.top + programBounds.height() / 2 - verticalPadding
        if (!title.isNullOrEmpty()) {
            textPaint.isFakeBoldText = true
            textPaint.textSize = largeTextSize.toFloat()
            val csLength = measureFittingLength(title, programBounds.width() - horizontalPadding * 2, textPaint)
            textPaint.getTextBounds(title, 0, csLength, tmpRect)
            // When the program starts left of the visible area, the title sticks to the visible
            // left edge. It stops where its right end would pass the block's right padding.
            if (x < displayBounds.left + horizontalPadding) {
                x = displayBounds.left + horizontalPadding
                if (x > programBounds.right - tmpRect.width() - horizontalPadding) {
                    x = programBounds.right - tmpRect.width() - horizontalPadding
                }
            }
            canvas.drawText(title, 0, csLength, x.toFloat(), y.toFloat(), textPaint)
        }

        // draw date
        if (date.isNotEmpty()) {
            textPaint.isFakeBoldText = false
            textPaint.textSize = smallTextSize.toFloat()
            // The start time is cut to the block width and uses the same x as the title, so both
            // lines move together.
            val dateLength = measureFittingLength(date, programBounds.width() - horizontalPadding - 2, textPaint)
            canvas.drawText(date,
                    0, dateLength,
                    x.toFloat(), (y + verticalPadding * 2 + textBounds.height()).toFloat(),
                    textPaint)
        }
    }

    private fun drawNowLine(canvas: Canvas) {
        val clip = canvas.clipBounds
        // The current time becomes a content x. Example: 2.5 hours after start gives 9000 *
        // hourWidth / 3600 = 2.5 * hourWidth, and everything left of that x in the clip is shaded.
        val line = ((Date().time - startTimeMillis) / 1000).toInt() * hourWidth / 3600
        if (line > clip.left) {
            canvas.drawRect(clip.left.toFloat(), clip.top.toFloat(), line.toFloat(), clip.bottom.toFloat(), shadowPaint)
        }
    }

    /**
     * Draws the timeline header
     */
    private fun drawTimeline(canvas: Canvas) {
        val scl = scrollY
        canvas.drawColor(backgroundColor)
        val clip = canvas.clipBounds
        val tmpRect = Rect()
        val lineStartMargin = context.dip(5)
        var timeInMillis = startTimeMillis
        // There are 49 labels, for hours 0 through 48. Each one adds another hour in milliseconds
        // to startTimeMillis.
        val itr = 0..48
        for (hour in itr) {
            val left = hour * hourWidth
            val label = hourFormat.format(Date(timeInMillis))
            timeInMillis += 60 * 60 * 1000
            timelineTextPaint.getTextBounds(label, 0, label.length, tmpRect)
            val right = left + lineStartMargin + tmpRect.width()
            // clip.top follows scrollY, so the labels and tick lines stay in the header while the
            // rows scroll vertically.
            val y = clip.top + headerHeight * 3 / 4
            if (clip.containsX(left)) {
                // only draw the line if we can see the beginning
                canvas.drawLine(left.toFloat(), clip.top.toFloat() + headerHeight / 5, left.toFloat(), scl.toFloat() + headerHeight, timelineLinePaint)
            }
            // A label is drawn only when its measured box intersects the clip, so a label whose
            // tick is off screen can still show.
            if (clip.intersects(left + lineStartMargin, clip.top, right, clip.bottom)) {
                // only draw the timeline text if it intersects with the clipping rectangle
                canvas.drawText(label, (left + lineStartMargin).toFloat(), y.toFloat(), timelineTextPaint)
            }
        }
    }

    /**
     * Draws the date frame above the channel names
     */
    private fun drawDateHeader(canvas: Canvas) {
        canvas.drawColor(backgroundColor)
        val clip = canvas.clipBounds
        var timeInMillis = startTimeMillis
        // Once the left edge of the program area lies more than 19 hours past the start, the label
        // moves one day ahead. Past 43 hours (19 + 24) it moves a second day.
        if (clip.left > hourWidth * 19 - channelWidth) {
            timeInMillis += 24 * 60 * 60 * 1000
        }
        if (clip.left > hourWidth * 43 - channelWidth) {
            timeInMillis += 24 * 60 * 60 * 1000
        }

        val date = dateFormat.format(Date(timeInMillis))
        val tmpRect = Rect()
        // The date is cut to the corner width minus padding and line width.
        val dateFit = measureFittingLength(date, clip.width() - horizontalPadding - lineWidth, timelineTextPaint)
        timelineTextPaint.getTextBounds(date, 0, dateFit, tmpRect)
        canvas.drawText(date, 0, dateFit,
                clip.left + horizontalPadding.toFloat(),
                (clip.top + headerHeight * 3 / 4).toFloat(),
                timelineTextPaint)
    }

    fun setOnChannelTapListener(tapListener: OnChannelTapListener?) {
        // Passing null removes the listener, and taps are then dropped.
        this.tapListener = tapListener
    }

    private fun onProgramTap(channel: Channel, program: Program) {
        tapListener?.onProgramTap(channel, program)
    }

    private fun onChannelTap(channel: Channel) {
        tapListener?.onChannelTap(channel)
    }

    fun getInstanceState(): Bundle {
        // These keys are the ones onSizeChanged reads back.
        return bundleOf("OffsetX" to scrollX, "OffsetY" to scrollY)
    }

    fun restoreInstanceState(bundle: Bundle) {
        // The bundle is only stored here. It takes effect at the first onSizeChanged and is not
        // applied once the view has been sized.
        pendingState = bundle
    }

    /**
     * Searches for a channel by the given name
     */
    fun findChannel(name: String): Channel? {
        // Linear search that returns the first channel with an equal name, or null.
        for (channel in channels) {
            if (channel.name == name) return channel
        }
        return null
    }

    fun setChannels(channels: List<Channel>?) {
        // The new list is compared with the current one using equals, so an equal list is ignored
        // and the scroll position stays. A different list has its cached bounds cleared, so they
        // are recomputed from the next startTimeMillis, and the view jumps to the current hour.
        if (channels != null && this.channels != channels) {
            this.channels = channels
            resetChannels(channels)
            scrollToNow(true)
            invalidate()
        }
    }

    companion object {
        private fun resetChannels(channels: List<Channel>) {
            for (channel in channels) {
                resetChannel(channel)
            }
        }

        private fun resetChannel(channel: Channel) {
            // Clears the row rectangle and, under programsLock, every program rectangle, so the
            // next draw recomputes them.
            channel.resetBounds()
            synchronized(channel.programsLock) {
                for (program in channel.programs) {
                    program.resetBounds()
                }
            }
        }

        private val currentHour: Int
            get() {
                val calendar = Calendar.getInstance(Locale.getDefault())
                calendar.time = Date()
                var hours = calendar[Calendar.HOUR_OF_DAY]
                // Example: at 02:00 the result is 26, so scrollToNow computes x from (26 - 5) *
                // hourWidth and places the position a day later than an unadjusted 2 would.
                if (hours < 5) {
                    // hours before 5 belong to the previous epg day
                    hours += 24
                }
                return hours
            }

        /* Returns the number of leading characters that fit in the given width */
        private fun measureFittingLength(text: String?, width: Int, paint: Paint): Int {
            // Null gives 0. Otherwise the count shrinks one character at a time until the measured
            // width fits, so a text that never fits yields 0 and nothing is drawn.
            if (text == null) return 0
            var count = text.length
            val bounds = Rect()
            paint.getTextBounds(text, 0, count, bounds)
            while (bounds.width() > width && count > 0) {
                paint.getTextBounds(text, 0, --count, bounds)
            }
            return count
        }
    }
}
