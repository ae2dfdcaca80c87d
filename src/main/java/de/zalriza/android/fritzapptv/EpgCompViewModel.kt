/*
 * Holds the pixel metrics, colors, scroll state and channel rows of a program guide grid drawn
 * with Compose, and turns taps on that grid into channel or program callbacks. updateDensity must
 * run before anything that reads density (textPaint, measureSampleText), and every pixel size
 * stays 0 until it does; coroutineScope must be assigned before either scroll-to-hour method.
 * Horizontal position maps to time: one hour spans hourWidth pixels and the grid starts at 5am, so
 * scroll offsets, the current-hour jump and the day shown by the timeline all share that mapping.
 * Channel rows and a redraw counter sit in Compose state, so writing either makes readers
 * recompose.
 */
package de.zalriza.android.fritzapptv

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.zalriza.android.fritzapptv.util.TimeFormatter
import de.zalriza.android.fritzapptv.util.containsY
import de.zalriza.android.fritzapptv.util.getDayStartCalendar
import de.zalriza.android.fritzapptv.util.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * Both callbacks default to no-ops, so taps are ignored unless the owner passes handlers.
 */
class EpgCompViewModel(
    private val onChannelTap: (EpgChannel) -> Unit = {},
    private val onProgramTap: (EpgChannel, EpgProgram) -> Unit = { _, _ -> },
) {
    // Reading this before the first updateDensity call throws, which also applies to the lazy
    // textPaint and to measureSampleText.
    lateinit var density: Density
        private set
    // The owner has to assign this before scrollToCurrentHour or animateScrollToCurrentHour is
    // called; both launch their scroll in it.
    lateinit var coroutineScope: CoroutineScope

    // This and the following pixel sizes are only written by updateDensity, from the dp constants
    // in the companion object.
    var timelineHeight: Int = 0
        private set

    var channelPadding: Int = 0
        private set

    var programSpacing: Int = 0
        private set

    var channelLabelWidth: Int = 0
        private set

    var channelWidth: Int = 0
        private set

    var hourWidth: Int = 0
        private set

    var rowSpacing: Int = 0
        private set

    var borderWidth: Int = 0
        private set

    var cornerRadius: Int = 0
        private set

    var tilePadding: Int = 0
        private set

    var indicatorWidth: Int = 0
        private set

    var strokeWidth: Int = 0
        private set

    var dayHeaderHeight: Int = 0
        private set

    var epgPadding: Int = 0
        private set

    var timelineThickness: Int = 0
        private set

    var lineThickness: Int = 0
        private set

    // Kept as Compose state so that replacing the channel list recomposes whatever reads channels.
    private val channelsState = mutableStateOf(listOf<ChannelItemState>())
    private val scrollState = mutableIntStateOf(0)

    val channelListScroll = ScrollState(0)
    val timelineScroll = ScrollState(0)

    // The channel column plus 48 hours of timeline: 100dp + 200dp * 48 = 9700dp.
    val contentWidth = ChannelWidthDp + HourWidthDp * 48
    // Computed once on first read and never updated, so it stays fixed for the lifetime of this
    // object.
    val nowMillis by lazy { getDayStartCalendar().timeInMillis }
    // Filled in place by measureSampleText; holds an empty rect until then.
    val textBounds = Rect()

    // Colors are read from the application resources at construction and are only replaced by
    // updateColors.
    var greyBackgroundColor = Color(TvApplication.instance.getColor(R.color.grey_background))
        private set

    var tileImageBackgroundColor = Color(TvApplication.instance.getColor(R.color.tile_image_background))
        private set

    var tileLabelBackgroundColor = Color(TvApplication.instance.getColor(R.color.tile_label_background))
        private set

    var tileLabelTextColor = Color(TvApplication.instance.getColor(R.color.tile_label_text))
        private set

    var radioTileLabelBackgroundColor = Color(TvApplication.instance.getColor(R.color.radio_tile_label_background))
        private set

    var radioTileLabelTextColor = Color(TvApplication.instance.getColor(R.color.radio_tile_label_text))
        private set

    var epgBackgroundEven = Color(TvApplication.instance.getColor(R.color.epgbackground0))
        private set

    var epgBackgroundOdd = Color(TvApplication.instance.getColor(R.color.epgbackground1))
        private set

    var epgProgramTextColor = Color(TvApplication.instance.getColor(R.color.epg_program_text))
        private set

    var epgTimelineTextColor = Color(TvApplication.instance.getColor(R.color.epg_timeline_text))
        private set

    var epgTimelineBackgroundColor = Color(TvApplication.instance.getColor(R.color.epg_timeline_background))
        private set

    var epgShadowColor = Color(TvApplication.instance.getColor(R.color.epg_shadow))
        private set

    // Built on first access with the label text color current at that moment; a later updateColors
    // does not change this paint.
    val textPaint: Paint by lazy { createTextPaint() }

    var channels: List<ChannelItemState>
        get() = channelsState.value
        set(value) {
            channelsState.value = value
        }

    var scrollValue: Int
        get() = scrollState.intValue
        set(value) {
            scrollState.intValue = value
        }

    val dateFormat by lazy { createDateFormat() }

    private fun createTextPaint(): Paint =
        createPaint(paintColor = tileLabelTextColor, bold = false, paintTextSize = with(density) { 14.sp.toPx() })

    // Maps the current hour to a scroll position measured from the 5am start, e.g. at 20:00 the
    // offset is 15 * hourWidth, and at 2:00 (hour 26) it is 21 * hourWidth.
    private fun hourScrollOffset(): Int {
        val hour = getCurrentHour()
        return (hour - 5) * hourWidth
    }

    private fun getCurrentHour(): Int =
        Calendar.getInstance(Locale.getDefault())
            .also { it.time = Date() }
            .get(Calendar.HOUR_OF_DAY)
            .let { hour ->
                // This app displays the day differently! The start value is 5am, so the previous day
                // will be displayed with hours starting at 24
                if (hour < 5) hour + 24 else hour
            }

    // Shortens the shared date pattern, e.g. "EEEE, d. MMMM y" becomes "EEE d. MMM".
    private fun createDateFormat(): SimpleDateFormat {
        val dateFormat = TimeFormatter.createDateFormat()
        val pattern = dateFormat.toPattern()
        val shortPattern = dateFormat.toPattern()
            .replace("EEEE", "EEE")
            .replace("MMMM", "MMM")
            .replace(" y", "")
            .replace(",", "")
        JLog.i(EpgCompViewModel::class.java, "dateFormat: $pattern -> $shortPattern")
        // applyPattern changes the instance returned by TimeFormatter, and that instance is the
        // one returned here.
        dateFormat.applyPattern(shortPattern)
        return dateFormat
    }

    // Time offset of the day shown at the given horizontal scroll position
    private fun timeStepForScroll(scrollX: Float): Long {
        return when {
            // 19 hour widths past the 5am start is hour 24, i.e. midnight, and 43 is the following
            // midnight; both comparisons are strict, so a position exactly on the boundary still
            // counts as the earlier day. With hourWidth 400 the thresholds are 7600 and 17200
            // pixels.
            scrollX > hourWidth * 43 -> TimeUnit.DAYS.toMillis(2)
            scrollX > hourWidth * 19 -> TimeUnit.DAYS.toMillis(1)
            else -> 0L
        }
    }

    // Rows alternate between the two colors by parity; a negative odd index gives a remainder of
    // -1 and so also gets the odd color.
    fun getEpgBackgroundColor(index: Int): Color = if (index % 2 == 0) epgBackgroundEven else epgBackgroundOdd

    fun getLabelBackgroundColor(channel: EpgChannel): Color =
        if (channel.isRadio()) radioTileLabelBackgroundColor else tileLabelBackgroundColor

    fun getLabelTextColor(channel: EpgChannel): Color =
        if (channel.isRadio()) radioTileLabelTextColor else tileLabelTextColor

    fun getLabelTextColorArgb(channel: EpgChannel): Int =
        getLabelTextColor(channel).toArgb()

    // The tap x is checked against the channel column at scrollX, so the offset is in scrolled
    // content coordinates, while y is shifted up by the timeline header. Every row whose bounds
    // contain y reacts, and program lookup gets x relative to the start of the program area. A tap
    // that hits no row, or no program event, does nothing.
    fun handleTapAt(offset: Offset) {
        val scrollX = timelineScroll.value
        val x = offset.x.roundToInt()
        val y = offset.y.roundToInt() - timelineHeight
        channels.forEach { channelState ->
            val bounds = channelState.bounds
            if (bounds.containsY(y)) {
                if (x in scrollX until scrollX + channelWidth) {
                    onChannelTap(channelState.channel)
                } else {
                    channelState.getProgramEvent(x - channelWidth)?.let { programEvent ->
                        onProgramTap(channelState.channel, programEvent)
                    }
                }
            }
        }
    }

    fun scrollToCurrentHour() {
        // The offset is taken when this is called rather than when the coroutine runs; scrollTo
        // suspends, so it has to run inside a coroutine.
        val hourOffset = hourScrollOffset()
        coroutineScope.launch(CoroutineDispatchers.getInstance().getMainDispatcher()) {
            timelineScroll.scrollTo(hourOffset)
        }
    }

    fun animateScrollToCurrentHour() {
        val hourOffset = hourScrollOffset()
        coroutineScope.launch(CoroutineDispatchers.getInstance().getMainDispatcher()) {
            timelineScroll.animateScrollTo(hourOffset)
        }
    }

    // Every dp constant is rounded to whole pixels, e.g. HourWidthDp of 200dp at density 2.625
    // gives 525.
    fun updateDensity(current: Density) {
        density = current
        with(density) {
            timelineHeight = TimelineHeightDp.roundToPx()
            channelPadding = ChannelPaddingDp.roundToPx()
            programSpacing = ProgramSpacingDp.roundToPx()
            channelLabelWidth = ChannelLabelWidthDp.roundToPx()
            channelWidth = ChannelWidthDp.roundToPx()
            hourWidth = HourWidthDp.roundToPx()
            rowSpacing = RowSpacingDp.roundToPx()
            borderWidth = BorderWidthDp.roundToPx()
            cornerRadius = CornerRadiusDp.roundToPx()
            tilePadding = TilePaddingDp.roundToPx()
            indicatorWidth = IndicatorWidthDp.roundToPx()
            strokeWidth = StrokeWidthDp.roundToPx()
            dayHeaderHeight = DayHeaderHeightDp.roundToPx()
            epgPadding = EpgPaddingDp.roundToPx()
            timelineThickness = TimelineThicknessDp.roundToPx()
            lineThickness = LineThicknessDp.roundToPx()
        }
    }

    // Records the bounds of "ABC" drawn at 16sp in textBounds, so callers can read a typical text
    // height.
    fun measureSampleText() {
        val paint = createPaint(
            paintColor = Color.Black,
            bold = false,
            paintTextSize = with(density) { 16.sp.toPx() }
        )
        paint.getTextBounds("ABC", 0, 3, textBounds)
    }

    fun updateChannels(newChannels: List<EpgChannel>) {
        clearChannels(newChannels)
        // Each channel is wrapped in a new ChannelItemState, so no row state carries over from the
        // previous list.
        val channelStates = newChannels.map { channel -> ChannelItemState(channel) }
        channels = channelStates
    }

    // Colors are reassigned in place; the lazy textPaint and the colors already read by the grid
    // are not rebuilt here.
    fun updateColors(context: Context) {
        greyBackgroundColor = Color(context.getColor(R.color.grey_background))
        tileImageBackgroundColor = Color(context.getColor(R.color.tile_image_background))
        tileLabelBackgroundColor = Color(context.getColor(R.color.tile_label_background))
        tileLabelTextColor = Color(context.getColor(R.color.tile_label_text))
        radioTileLabelBackgroundColor = Color(context.getColor(R.color.radio_tile_label_background))
        radioTileLabelTextColor = Color(context.getColor(R.color.radio_tile_label_text))
        epgBackgroundEven = Color(context.getColor(R.color.epgbackground0))
        epgBackgroundOdd = Color(context.getColor(R.color.epgbackground1))
        epgProgramTextColor = Color(context.getColor(R.color.epg_program_text))
        epgTimelineTextColor = Color(context.getColor(R.color.epg_timeline_text))
        epgTimelineBackgroundColor = Color(context.getColor(R.color.epg_timeline_background))
        epgShadowColor = Color(context.getColor(R.color.epg_shadow))
    }

    /**
     * Redraws the grid: the canvas reads scrollValue, so a new value invalidates it.
     */
    fun refresh() {
        // Only the change matters, so the value has no meaning beyond that; at Int.MAX_VALUE it
        // wraps to negative, which is still a change.
        scrollValue += 1
    }

    // Uses the shortened pattern built by createDateFormat.
    fun formatTime(date: Long): String = dateFormat.format(Date(date))

    // Adds 0, 1 or 2 days to nowMillis, depending on which day the current horizontal scroll
    // position falls in.
    fun getTimelineOffsetNow(): Long {
        val offset = timelineScroll.value.toFloat()
        return nowMillis + timeStepForScroll(offset)
    }

    // Sizes in dp, turned into pixels by updateDensity.
    companion object {
        private val TimelineHeightDp = 30.dp
        private val HourWidthDp = 200.dp
        private val RowSpacingDp = 2.dp
        private val ChannelPaddingDp = 8.dp
        private val ProgramSpacingDp = 2.dp
        private val ChannelWidthDp = 100.dp
        private val ChannelLabelWidthDp = 76.dp
        private val BorderWidthDp = 1.dp
        private val CornerRadiusDp = 4.dp
        private val TilePaddingDp = 8.dp
        private val IndicatorWidthDp = 3.dp
        private val StrokeWidthDp = 2.dp
        private val DayHeaderHeightDp = 24.dp
        private val EpgPaddingDp = 8.dp
        private val TimelineThicknessDp = 3.dp
        private val LineThicknessDp = 3.dp
    }
}
