/*
 * Draws a scrollable program-guide grid on one Compose Canvas: a pinned corner with the current
 * time, a column of channel rows (logo and name), an hour timeline along the top, and program
 * tiles per channel, with past time shaded. EpgCompView sizes the canvas to the full content,
 * attaches both scroll states and tap handling, and drawContent splits each frame into four
 * translated, clipped regions driven by the two scroll values. Channel and program rectangles are
 * computed lazily in content coordinates from the view model's nowMillis and hourWidth and cached
 * on those objects; clearChannel drops the program caches. Text goes through the native Android
 * canvas and is truncated with fitTextLength, and program lists are read under a per-channel lock.
 */
package de.zalriza.android.fritzapptv

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import de.zalriza.android.fritzapptv.util.TimeFormatter
import de.zalriza.android.fritzapptv.util.containsY
import de.zalriza.android.fritzapptv.util.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import java.util.Date
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Fills the band with the label background, then draws the name horizontally centred and truncated
 * to the band width minus cornerRadius padding on both sides. For example, a 200 px band and 120
 * px text bounds give x = 40. The baseline sits one sample-text height plus padding below the top.
 */
fun DrawScope.drawChannelName(channelModel: ChannelItemState, rect: Rect, viewModel: EpgGridViewModel) {
    // textPaint is shared through the view model, so this color change stays on it for any later
    // user of that Paint.
    val paint = viewModel.textPaint.also { it.color = viewModel.getLabelTextColorArgb(channelModel.channel) }
    val name = channelModel.channelName
    val padding = viewModel.cornerRadius
    val textBounds = Rect()
    val length = fitTextLength(name, rect.width() - 2*padding, paint)
    paint.getTextBounds(name, 0, length, textBounds)
    val x = (rect.width() - textBounds.width()) / 2

    drawRect(viewModel.getLabelBackgroundColor(channelModel.channel), rect)
    drawTextRange(
        name,
        0,
        length,
        rect.left + x,
        rect.top + viewModel.textBounds.height() + padding,
        paint
    )
}

/**
 * Scales the logo to fit inside the padded rect while keeping its aspect ratio, then centres it.
 * For example, with a 100x50 space (ratio 2.0) and a 200x200 image (ratio 1.0), the height limits
 * it: th = 50, tw = 50. The fallback image is drawn until a real logo is set.
 */
fun DrawScope.drawLogo(
    channelModel: ChannelItemState,
    viewModel: EpgGridViewModel,
    rect: Rect
) {
    val padding = viewModel.tilePadding
    drawRect(viewModel.tileImageBackgroundColor, rect)
    val image = channelModel.logoOrFallback
    val maxW = rect.width() - 2 * padding
    val maxH = rect.height() - 2 * padding
    val imageWidth = image.width.toFloat()
    val imageHeight = image.height.toFloat()
    val imageAspection = imageWidth / imageHeight
    val rectAspection = maxW.toFloat() / maxH.toFloat()
    val tw: Int
    val th: Int
    if (imageAspection < rectAspection) {
        th = maxH
        tw = (th * imageAspection).roundToInt()
    } else {
        tw = maxW
        th = (maxW / imageAspection).roundToInt()
    }
    val x = (rect.width() - tw) / 2
    val y = (rect.height() - th) / 2
    drawImage(
        image,
        dstOffset = IntOffset(rect.left + x, rect.top + y),
        dstSize = IntSize(tw, th)
    )
    // With no logo yet, a background load on the IO dispatcher stores the bitmap on both the
    // channel and channelModel.logo, which this null check reads on the next draw.
    if (channelModel.logo == null) {
        CoroutineScope(CoroutineDispatchers.getInstance().getIoDispatcher()).launch {
            val bitmap = getTvData().loadLogoOrDefault(channelModel.channel)
            channelModel.channel.setLogo(bitmap)
            channelModel.logo = bitmap.asImageBitmap()
        }
    }
}

/**
 * The tile is skipped when it does not meet the clip. Otherwise it is shrunk on left, top and
 * bottom by indicatorWidth so neighbouring tiles show a gap, and filled with strokeWidth as corner
 * radius. Text appears only when the shrunk tile is at least dayHeaderHeight wide.
 */
fun DrawScope.drawProgram(
    program: EpgProgram,
    viewModel: EpgGridViewModel,
    clip: Rect,
    top: Int,
    background: Color
) {
    val i = viewModel.indicatorWidth
    val i1 = viewModel.dayHeaderHeight
    val f1 = viewModel.strokeWidth
    // Copies the cached bounds so that deflating does not change the rect stored on the program.
    val rect = Rect(getProgramRect(program, viewModel, top))
    if (Rect.intersects(clip, rect)) {
        val rectF = rect.deflatedCopy(i)
        drawRoundRect(background, rectF, CornerRadius(f1.toFloat()))
        if (rectF.width() >= i1) {
            drawProgramText(program, viewModel, rectF, clip)
        }
    }
}

/**
 * Draws the title (bold, 16sp) above and the start time (14sp) below the tile's vertical centre,
 * each spaced timelineThickness away from it. Both are truncated to the tile width minus
 * epgPadding and lineThickness. The horizontal start comes from getTextStartOffset, which keeps
 * the text in view when the tile begins left of the visible area.
 */
fun DrawScope.drawProgramText(
    program: EpgProgram,
    viewModel: EpgGridViewModel,
    pos: Rect,
    clip: Rect
) {
    // A missing episode name becomes empty text, for which fitTextLength returns 0 and nothing
    // visible is drawn.
    val title = program.episodeName ?: ""
    val subtitle = TimeFormatter.formatShortTime(program.startTime)
    val paint = createPaint(
        viewModel.epgProgramTextColor, true, 16.sp.toPx())
    val paint1 = createPaint(
        viewModel.epgProgramTextColor, false, 14.sp.toPx())
    val i = viewModel.epgPadding
    val i1 = viewModel.lineThickness
    val i2 = viewModel.timelineThickness
    val i3 = pos.width() - i - i1
    val i4 = fitTextLength(title, i3, paint)
    val i5 = fitTextLength(subtitle, i3, paint1)
    val rect = measureText(paint, title, 0, i4)
    val rect1 = measureText(paint1, subtitle, 0, i5)
    val maxTextWidth = maxOf(rect.width(), rect1.width())
    val i6 = getTextStartOffset(pos, clip, i, maxTextWidth)
    val y = pos.height() / 2
    drawTextRange(title, 0, i4, pos.left + i6, pos.top + y - i2, paint)
    drawTextRange(
        subtitle,
        0,
        i5,
        pos.left + i6,
        pos.top + y + i2 + viewModel.textBounds.height(),
        paint1
    )
}

/**
 * Row i covers y from i*channelLabelWidth up to, but not including, (i+1)*channelLabelWidth. For
 * example, with 100 px rows, row 3 covers 300..399. A row is drawn when its first or last pixel
 * lies inside the clip's vertical range, and only programs starting before nowMillis plus 48 hours
 * are painted.
 */
fun DrawScope.drawPrograms(viewModel: EpgGridViewModel) {
    val q1 = viewModel.channelLabelWidth
    val rect = clipBounds2()
    if (viewModel.channels.isNotEmpty()) {
        val l = viewModel.nowMillis
        // 2 * 24 * 3,600,000 ms is 48 hours, matching the 48 hour columns drawn by drawHourGrid.
        val l1 = 2 * 24 * 3_600_000L

        for ((i, channel) in viewModel.channels.withIndex()) {
            val i2 = i * q1
            val i3 = (i + 1) * q1
            if (containsY(rect, i2) || containsY(rect, i3 - 1)) {
                if (channel.events.isNotEmpty()) {
                    // Holds the channel's tag lock while walking its event list, so the list is
                    // read under the same lock as other code that synchronizes on it.
                    synchronized(channel.tag) {
                        for (program in channel.events) {
                            if (program.startTime < l + l1) {
                                drawProgram(
                                    program,
                                    viewModel,
                                    rect,
                                    i2,
                                    viewModel.getEpgBackgroundColor(i)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

fun DrawScope.drawRect(color: Color, rect: RectF) {
    drawRect(
        color = color,
        topLeft = Offset(rect.left, rect.top),
        size = Size(rect.width(), rect.height())
    )
}

fun DrawScope.drawRoundRect(color: Color, rect: Rect, cornerRadius: CornerRadius) {
    drawRoundRect(
        color = color,
        topLeft = rect.toTopLeft(),
        size = rect.toSize(),
        cornerRadius = cornerRadius
    )
}

/**
 * Shades the visible area from the clip's left edge up to the x of the current wall-clock time.
 * Nothing is drawn once that x is scrolled off to the left.
 */
private fun DrawScope.drawPastOverlay(viewModel: EpgGridViewModel) {
    val clipRect = clipBounds2()
    val nowX = nowX(viewModel)
    if (nowX > clipRect.left) {
        val rect = Rect(clipRect)
        rect.right = nowX
        drawRect(viewModel.epgShadowColor, rect)
    }
}

/**
 * Draws only the characters in [start, end) with y as the text baseline, bypassing Compose text
 * layout so an Android Paint can be used.
 */
fun DrawScope.drawTextRange(
    text: String,
    start: Int,
    end: Int,
    x: Int,
    y: Int,
    paint: Paint
) {
    drawContext.canvas.nativeCanvas.drawText(
        text,
        start,
        end,
        x.toFloat(),
        y.toFloat(),
        paint
    )
}

fun DrawScope.drawTextAt(text: String, x: Int, y: Int, paint: Paint) {
    drawContext.canvas.nativeCanvas.drawText(text, x.toFloat(), y.toFloat(), paint)
}

/**
 * Fills the whole draw area with the timeline background, then lays out 48 columns of hourWidth
 * from x = 0. Each visible column gets a tick from one fifth of the height to the bottom,
 * rowSpacing wide, and a label at three quarters height for nowMillis plus index hours. For
 * example, with hourWidth 300, index 2 spans 600..900 and is labelled two hours after nowMillis.
 */
fun DrawScope.drawHourGrid(viewModel: EpgGridViewModel) {
    val clipRect = clipBounds2()
    val paint = createHeaderPaint(viewModel)
    val i = viewModel.channelPadding
    val i1 = viewModel.hourWidth
    val i2 = viewModel.rowSpacing
    drawRect(
        color = viewModel.epgTimelineBackgroundColor
    )
    for (index in 0..47) {
        val x = index * i1
        val rect = Rect(x, 0, x + i1, clipRect.height())
        if (Rect.intersects(clipRect, rect)) {
            drawVertLine(
                viewModel.epgTimelineTextColor,
                rect.left,
                rect.height() / 5,
                rect.height(),
                i2
            )
            val l = viewModel.nowMillis + index * 3_600_000L
            drawTextAt(
                TimeFormatter.formatShortTime(l),
                rect.left + i,
                rect.height() * 3 / 4,
                paint
            )
        }
    }
}

/**
 * Shows the formatted timeline time in the corner cell, truncated to the clip width minus
 * programSpacing and channelPadding. formatTime must return non-null here, or the !! throws.
 */
fun DrawScope.drawHeaderText(viewModel: EpgGridViewModel) {
    val clipRect = clipBounds2()
    val time = viewModel.formatTime(viewModel.getTimelineOffsetNow())
    val paint = createHeaderPaint(viewModel)
    val i = viewModel.channelPadding
    val i1 = viewModel.programSpacing
    val i2 = fitTextLength(time!!, clipRect.width() - i1 - i, paint)
    drawRect(
        color = viewModel.epgTimelineBackgroundColor
    )
    drawTextRange(time, 0, i2, i, clipRect.height() * 3 / 4, paint)
}

/**
 * The bar starts at left and extends width pixels to the right.
 */
fun DrawScope.drawVertLine(color: Color, left: Int, top: Int, bottom: Int, width: Int) {
    drawRect(color, Rect(left, top, width + left, bottom))
}

/**
 * Returns the program's cached bounds, computing and storing them on first use with the row's top
 * y. The cache is returned as is, and drawProgram copies it before changing it.
 */
private fun getProgramRect(program: EpgProgram, viewModel: EpgGridViewModel, y: Int): Rect {
    val rect = program.bounds
    if (rect == null) {
        val rect1 = computeProgramRect(program, viewModel, y)
        program.updateBounds(rect1)
        return rect1
    }
    return rect
}

fun measureText(paint: Paint, text: String, start: Int, end: Int): Rect {
    val rect = Rect()
    paint.getTextBounds(text, start, end, rect)
    return rect
}

fun Rect.toIntSize(): IntSize = IntSize(width(), height())

/**
 * Converts to float through IntOffset, so the offset is the rect's integer left and top.
 */
fun Rect.toTopLeft(): Offset {
    val offset = toIntOffset()
    return Offset(offset.x.toFloat(), offset.y.toFloat())
}

// Copy shrunk on left, top and bottom; the right edge stays
private fun Rect.deflatedCopy(amount: Int): Rect {
    val rect = Rect(this)
    rect.deflateRect(amount, amount, 0, amount)
    return rect
}

fun Rect.toSize(): Size = toIntSize().toSize()

fun Rect.toIntOffset(): IntOffset = IntOffset(left, top)

/**
 * Integer overload that delegates to the float translate, so the int-based draw code can shift its
 * origin.
 */
fun DrawScope.translate(left: Int, top: Int, block: DrawScope.() -> Unit) {
    translate(left.toFloat(), top.toFloat(), block)
}

/**
 * Moves the rect to start at top with the given height; left and right are kept.
 */
private fun Rect.setTopAndHeight(top: Int, height: Int) {
    this.top = top
    this.bottom = top + height
}

/**
 * Canvas sized to the full content (all rows plus the timeline) and scrolled both ways. Taps go to
 * handleTapAt with the offset inside the canvas.
 */
@Composable
fun EpgCompView(
    viewModel: EpgGridViewModel,
    size: DpSize,
    modifier: Modifier = Modifier
) {
    val coroutineScope = rememberCoroutineScope()
    // Runs once when the composable enters composition: it gives the view model this composition's
    // scope, then scrolls to the current hour.
    LaunchedEffect(Unit) {
        viewModel.coroutineScope = coroutineScope // Provide coroutine scope
        viewModel.scrollToCurrentHour()
    }
    key(LocalDensity.current) {
        // Density changes the pixel sizes, so the view model's density is updated and the sample
        // text is measured again before any sizes are read below.
        viewModel.updateDensity(LocalDensity.current)
        viewModel.measureSampleText()
    }
    // Content height in pixels is the timeline height plus one channelLabelWidth per channel. For
    // example, 80 + 100 * 10 = 1080 px.
    val i4 = viewModel.timelineHeight + viewModel.channelLabelWidth * viewModel.channels.size
    val heightAsDp = with(LocalDensity.current) {
        i4.toDp()
    }
    // Viewport size in pixels; drawContent uses it to limit each clip region to what is on screen.
    val sizeInPixels = with(LocalDensity.current) { IntSize(size.width.roundToPx(), size.height.roundToPx()) }
    viewModel.updateColors(LocalContext.current)
    val canvasModifier = modifier
        .horizontalScroll(viewModel.timelineScroll)
        .verticalScroll(viewModel.channelListScroll)
        .height(heightAsDp)
        .width(viewModel.contentWidth)
        .pointerInput(Unit) {
            detectTapGestures(onTap = {
                viewModel.handleTapAt(it)
            })
        }

    return Canvas(canvasModifier) {
        drawContent(viewModel, sizeInPixels, i4, this)
    }
}

/**
 * The scroll modifiers shift the whole canvas, so each region is translated back by the scroll it
 * must ignore. The corner is moved by both scrolls and stays fixed. The channel column is moved by
 * the horizontal scroll and still scrolls vertically. The timeline is moved by the vertical scroll
 * and still scrolls horizontally. The programs move with both scrolls.
 */
private fun drawContent(
    viewModel: EpgGridViewModel,
    size: IntSize,
    heightPx: Int,
    drawScope: DrawScope
) {
    val p3 = viewModel.scrollValue
    val p2 = viewModel.timelineScroll.value
    val p1 = viewModel.channelListScroll.value

    drawScope.translate(p2, p1) {
        drawChannelHeader(viewModel, this)
    }

    drawScope.translate(p2, viewModel.timelineHeight) {
        drawProgramsClipped(p1, size, heightPx, viewModel, this)
    }

    drawScope.translate(viewModel.channelWidth, p1) {
        drawTimeLine(p2, viewModel, size, this)
    }

    drawScope.translate(viewModel.channelWidth, viewModel.timelineHeight) {
        drawProgramsAndOverlay(p2, p1, viewModel, size, heightPx, this)
    }
}

/**
 * Clips to the channelWidth by timelineHeight corner so the header text cannot spill into the
 * neighbouring regions.
 */
private fun drawChannelHeader(viewModel: EpgGridViewModel, drawScope: DrawScope) {
    val rect = Rect(0, 0, viewModel.channelWidth, viewModel.timelineHeight)
    val rectF = RectF(rect)
    drawScope.clipRect(rectF.left, rectF.top, rectF.right, rectF.bottom) {
        drawHeaderText(viewModel)
    }
}

/**
 * i is the vertical scroll and i1 the total content height. The clip covers the channel column
 * from the scroll position down by one viewport height, capped at the content height.
 */
private fun drawProgramsClipped(
    i: Int,
    size: IntSize,
    i1: Int,
    viewModel: EpgGridViewModel,
    drawScope: DrawScope
) {
    val rect = Rect(
        0,
        i,
        viewModel.channelWidth,
        minOf(size.height + i, i1)
    )
    val rectF = RectF(rect)
    drawScope.clipRect(rectF.left, rectF.top, rectF.right, rectF.bottom) {
        drawChannelRows(viewModel)
    }
}

/**
 * i is the horizontal scroll. The clip covers one viewport width from it, capped at the content
 * width in pixels.
 */
private fun drawTimeLine(
    i: Int,
    viewModel: EpgGridViewModel,
    size: IntSize,
    drawScope: DrawScope
) {
    val px = with(drawScope) { viewModel.contentWidth.roundToPx() }
    val rect = Rect(
        i,
        0,
        minOf(px, i + size.width),
        viewModel.timelineHeight
    )
    val rectF = RectF(rect)
    drawScope.clipRect(rectF.left, rectF.top, rectF.right, rectF.bottom) {
        drawHourGrid(viewModel)
    }
}

/**
 * Clips to the visible part of the program area, capped at the content size minus the timeline.
 * Programs are drawn before the overlay so the shading lies on top of the tiles.
 */
private fun drawProgramsAndOverlay(
    i: Int,
    i1: Int,
    viewModel: EpgGridViewModel,
    size: IntSize,
    i2: Int,
    drawScope: DrawScope
) {
    val px = with(drawScope) { viewModel.contentWidth.roundToPx() }
    val rect = Rect(
        i,
        i1,
        minOf(px, i + size.width),
        minOf(i2 - viewModel.timelineHeight, i1 + size.height)
    )
    val rectF = RectF(rect)
    drawScope.clipRect(rectF.left, rectF.top, rectF.right, rectF.bottom) {
        drawPrograms(viewModel)
        drawPastOverlay(viewModel)
    }
}

/**
 * Returns the text x offset from pos.left. It adds the part of the tile hidden left of the clip,
 * then pulls back so the widest line still ends at pos.right. For example, left 100, clip 160,
 * padding 8 gives 68; with 100 px text and right 250, 100 + 68 + 100 = 268 exceeds 250 by 18, so
 * the result is 50.
 */
fun getTextStartOffset(
    pos: Rect,
    clip: Rect,
    initialPadding: Int,
    maxTextBoundsWidth: Int
): Int {
    val left = pos.left
    val left1 = clip.left
    var padding = initialPadding
    if (left < left1) {
        padding += left1 - left
    }
    if (left + padding + maxTextBoundsWidth > pos.right) {
        padding -= (left + padding + maxTextBoundsWidth) - pos.right
    }
    return padding
}

/**
 * x comes from seconds since nowMillis, scaled by hourWidth per 3600 s, and the width from
 * duration in seconds scaled the same way. For example, a start 90 minutes later with hourWidth
 * 300 and duration 1800 gives x 450..600. Earlier programs get negative x. The height is one
 * channelLabelWidth from yOffset.
 */
private fun computeProgramRect(program: EpgProgram, viewModel: EpgGridViewModel, yOffset: Int): Rect {
    val i = ((program.startTime - viewModel.nowMillis) / 1000L).toInt() // seconds
    val i1 = viewModel.channelLabelWidth + yOffset
    val i2 = i * viewModel.hourWidth / 3600
    val i3 = i2 + program.duration * viewModel.hourWidth / 3600
    return Rect(i2, yOffset, i3, i1)
}

/**
 * Returns how many leading characters of text fit into maxWidth, dropping one character at a time.
 */
private fun fitTextLength(text: String, maxWidth: Int, paint: Paint): Int {
    val end = text.length
    val rect = Rect()
    measureTextBounds(paint, text, end, rect)
    var length = end
    while (rect.width() > maxWidth) {
        // Stops at zero characters, so a negative maxWidth or text too wide even for one character
        // yields 0 instead of going below zero.
        if (length <= 0) break
        measureTextBounds(paint, text, --length, rect)
    }
    return length
}

/**
 * Measures the prefix of s with i characters into rect, reusing the caller's Rect.
 */
private fun measureTextBounds(paint: Paint, s: String, i: Int, rect: Rect) {
    paint.getTextBounds(s, 0, i, rect)
}

/**
 * After reset, clears every program's cached bounds under the channel lock, so the next draw
 * recomputes them from the current nowMillis and hourWidth.
 */
fun clearChannel(channel: EpgChannel) {
    channel.reset()
    synchronized(channel.getLock()) {
        for (program in channel.getEvents()) {
            program.clearBounds()
        }
    }
}

fun clearChannels(channels: List<EpgChannel>) {
    for (channel in channels) {
        clearChannel(channel)
    }
}

/**
 * Android's Canvas clip bounds are in local coordinates after the current translate, so they
 * compare directly with content-coordinate rects.
 */
fun DrawScope.clipBounds2(): Rect {
    return drawContext.canvas.nativeCanvas.clipBounds
}

/**
 * Builds a new anti-aliased Paint on each call. Bold is simulated with fake-bold, not a bold
 * typeface.
 */
fun createPaint(paintColor: Color, bold: Boolean, paintTextSize: Float): Paint {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = paintColor.toArgb()
    paint.isFakeBoldText = bold
    paint.textSize = paintTextSize
    return paint
}

/**
 * Pixel x of the current wall-clock time relative to nowMillis. For example, 20 minutes (1200 s)
 * at hourWidth 300 gives 100 px.
 */
private fun nowX(viewModel: EpgGridViewModel): Int {
    val timeSinceStart = ((Date().time - viewModel.nowMillis) / 1000L).toInt() // seconds
    return timeSinceStart * viewModel.hourWidth / 3600
}

private fun DrawScope.createHeaderPaint(viewModel: EpgGridViewModel): Paint {
    return createPaint(viewModel.epgTimelineTextColor, true, 16.sp.toPx())
}

/**
 * Moves each side inward by its amount; negative amounts grow the rect.
 */
fun Rect.deflateRect(left: Int, top: Int, right: Int, bottom: Int) {
    this.left += left
    this.top += top
    this.right -= right
    this.bottom -= bottom
}

/**
 * Splits the row top to bottom into a border of borderWidth, a logo area, a name band (text height
 * plus 2 * cornerRadius) and a second border, which together add up to the row height. For
 * example, height 100, border 2, text 20 and radius 4 give bands 0-2, 2-70, 70-98 and 98-100.
 */
fun DrawScope.drawChannelRow(
    channel: ChannelItemState,
    viewModel: EpgGridViewModel
) {
    val rect = Rect(channel.bounds)
    val v = viewModel.borderWidth
    val t1 = viewModel.cornerRadius
    val i = viewModel.textBounds.height() + 2 * t1
    val i1 = rect.height() - 2 * v - i

    val rect1 = Rect(rect)
    rect1.bottom = rect.top + v

    val rect2 = Rect(rect)
    rect2.setTopAndHeight(rect1.bottom, i1)

    val rect3 = Rect(rect)
    rect3.setTopAndHeight(rect2.bottom, i)

    val rect4 = Rect(rect)
    rect4.setTopAndHeight(rect3.bottom, v)
    val l = viewModel.greyBackgroundColor

    drawRect(l, rect1)
    drawLogo(channel, viewModel, rect2)
    drawChannelName(channel, rect3, viewModel)

    drawRect(l, rect4)
}

fun DrawScope.drawRect(color: Color, rect: Rect) {
    drawRect(color, RectF(rect))
}

/**
 * Gives each channel lazily the bounds for its row in column coordinates (0..channelWidth, one
 * channelLabelWidth per index). Each channel's selected flag is then set to whether its row
 * overlaps the clip, and only those rows are drawn.
 */
fun DrawScope.drawChannelRows(viewModel: EpgGridViewModel) {
    val q1 = viewModel.channelLabelWidth
    val p1 = viewModel.channelWidth
    val clip = clipBounds2()

    for ((i, channel) in viewModel.channels.withIndex()) {
        if (channel.bounds == null) {
            val i2 = i * q1
            channel.setBounds(0, i2, p1, i2 + q1)
        }
        val bounds = Rect(channel.bounds)
        val z1 = containsY(clip, bounds.top) || containsY(clip, bounds.bottom - 1)

        channel.setSelected(z1)
        if (z1) {
            drawChannelRow(channel, viewModel)
        }
    }
}
