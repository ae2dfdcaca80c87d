/*
 * Holds the state of a swipe pager that shows one channel's programme guide entries one page at a
 * time. On creation it builds the guide for the current channel list and looks up the channel by
 * name and type. Each time the channel changes, it loads the logo, sorts the programs by start
 * time, sets the page count and scrolls to a page. The scroll target is either the program whose
 * hash was requested or the program nearest the remembered start time. A second observer copies
 * the current page back into selectedIndex and startTime, so a channel switch stays near the same
 * time of day.
 */
package de.zalriza.android.fritzapptv.epgpager

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import de.zalriza.android.fritzapptv.ChannelType
import de.zalriza.android.fritzapptv.Epg
import de.zalriza.android.fritzapptv.EpgChannel
import de.zalriza.android.fritzapptv.EpgProgram
import de.zalriza.android.fritzapptv.TvData
import de.zalriza.android.fritzapptv.getTvData
import de.zalriza.android.fritzapptv.main.MainActivity
import de.zalriza.android.fritzapptv.util.CoroutineDispatchers
import de.zalriza.android.fritzapptv.util.observeState
import kotlin.math.abs
import kotlinx.coroutines.withContext
import org.jetbrains.anko.internals.AnkoInternals

class EpgPagerViewModel(
    tvdata: TvData,
    private val channelName: String,
    private val channelType: ChannelType,
    var channelHash: Int
) : ViewModel() {
    private var epgData: Epg? = null

    var selectedIndex = 0
    /**
     * Start time of the program on the current page, or 0 when that page has no program; the
     * channel observer reads it to choose the page on the next channel.
     */
    var startTime: Long = 0L
    var channel: EpgChannel? by mutableStateOf(null)
    var logo: Bitmap? by mutableStateOf(null)
    var programs: List<EpgProgram> by mutableStateOf(emptyList())

    /**
     * Kept in Compose state so that the pager's pageCount lambda sees new counts when a channel is
     * loaded.
     */
    private val pagerPageState: MutableIntState = mutableIntStateOf(0)
    val pagerPage: Int
        get() = pagerPageState.intValue

    val pagerState = PagerState(
        currentPage = 0,
        currentPageOffsetFraction = 0f,
        pageCount = { pagerPage }
    )

    init {
        // The channel is set before it is observed: observeState runs its action at once with the
        // current value, and a null channel there would use up the requested hash.
        epgData = tvdata.buildEpg(tvdata.getCurrentChannellistIndex())
        channel = epgData?.findChannel(channelName, channelType)

        viewModelScope.observeState({ channel }) {
            channel?.also { safeChannel ->
                withContext(CoroutineDispatchers.getInstance().getIoDispatcher()) {
                    // The logo is cached on the channel, so a channel seen again skips loading.
                    logo = safeChannel.getLogo() ?: getTvData().loadLogoOrDefault(safeChannel).apply {
                        safeChannel.setLogo(this)
                    }
                }
            }
            programs = channel?.getEvents()?.sortedBy { it.startTime } ?: emptyList()
            setPageCount(programs.size)
            if (channelHash == 0) {
                // With no remembered time, the page nearest to now is used.
                val startTime = startTime.takeIf { it != 0L } ?: System.currentTimeMillis()
                pagerState.scrollToPage(findNearestProgramIndex(startTime))
            } else {
                // Programs are matched by their hashCode; no match leaves the pager where it is.
                programs.indexOfFirst { it.hashCode() == channelHash }.takeIf { it != -1 }
                    ?.let { pagerState.scrollToPage(it) }
                // the requested program is only jumped to once
                channelHash = 0
            }
        }

        viewModelScope.observeState({ pagerState.currentPage }) {
            selectedIndex = it
            // An index outside the list resets startTime to 0.
            getProgramAt(it)?.also { program ->
                startTime = program.startTime
            } ?: run { startTime = 0L }
        }

    }

    private fun updateChannel(update: EpgChannel?) {
        // A null update is ignored, so the current channel stays.
        update?.also { channel = it }
    }

    fun setPageCount(count: Int) {
        pagerPageState.intValue = count
    }

    fun launchMainActivity(context: Context) {
        val intent = AnkoInternals.createIntent(
            context,
            MainActivity::class.java,
            arrayOf(
                "de.zalriza.android.fritzapptv.EXTRA_SHOW_FRAGMENT" to 2,
                "de.zalriza.android.fritzapptv.EXTRA_NAME" to (channel?.getName()),
                "de.zalriza.android.fritzapptv.EXTRA_TYPE" to (channel?.getType() ?: ChannelType.TVSD).getId()
            )
        )
        intent.apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }
        context.startActivity(intent)
    }

    fun selectPreviousChannel() {
        epgData?.also { data ->
            updateChannel(data.getPreviousChannel(channel) ?: data.channels.last())
        }
    }

    fun selectNextChannel() {
        epgData?.also { data ->
            updateChannel(data.getNextChannel(channel) ?: data.channels.first())
        }
    }

    /**
     * Linear scan for the smallest distance, where ties go to the earlier program. For example,
     * starts at 20:00, 20:15 and 21:00 against 20:10 differ by 10, 5 and 50 minutes, giving 1.
     * Returns -1 for a time of 0 or an empty list.
     */
    fun findNearestProgramIndex(starttime: Long): Int {
        if (starttime == 0L) return -1
        return programs.withIndex().minByOrNull {
            abs(it.value.startTime - starttime)
        }?.index ?: -1
    }

    fun getProgramAt(index: Int): EpgProgram? {
        return programs.getOrNull(index)
    }

    class EpgPagerViewModelFactory(
        private val tvdata: TvData,
        private val name: String,
        private val type: ChannelType,
        private val hash: Int
    ) : ViewModelProvider.Factory {

        /**
         * The cast is unchecked, so the factory returns this view model for whatever class is
         * requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return EpgPagerViewModel(tvdata, name, type, hash) as T
        }
    }
}
