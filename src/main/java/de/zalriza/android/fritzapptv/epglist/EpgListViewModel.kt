/*
 * Holds one channel's EPG rows and selection as Compose state. On construction it builds the EPG
 * for the current channel list and finds the channel by name and type. It then turns the channel's
 * events into EpgItems sorted by start time, adds a date header before each new day, and
 * highlights and selects the row airing now. Clicks toggle the selected index, and
 * scrollToSelected moves listState to that row.
 */
package de.zalriza.android.fritzapptv.epglist

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import de.zalriza.android.fritzapptv.ChannelType
import de.zalriza.android.fritzapptv.EpgChannel
import de.zalriza.android.fritzapptv.TvData

open class EpgListViewModel(
    tvData: TvData,
    open val channelName: String,
    open val channelType: ChannelType
) : ViewModel() {

    open var items: List<EpgItem> by mutableStateOf(emptyList())

    open val listState = LazyListState()

    open var selectedIndex by mutableIntStateOf(-1)

    init {
        val epg = tvData.buildEpg(tvData.currentChannellistIndex)
        val channel = epg?.findChannel(channelName, channelType)
        items = buildItems(channel)
        markCurrentProgram()
    }

    private fun buildItems(epgChannel: EpgChannel?): List<EpgItem> {
        val programs = if (epgChannel != null) {
            // The events are mapped while holding the monitor of the object that getLock returns.
            synchronized(epgChannel.getLock()) {
                epgChannel.getEvents().map { EpgItem(it) }
            }
        } else {
            emptyList()
        }

        return insertDateHeaders(programs.sortedWith(StartTimeComparator()))
    }

    /** Insert EpgItems that serve as date headers in the sorted EPG list whenever the date changes. */
    open fun insertDateHeaders(items: List<EpgItem>): List<EpgItem> {
        val newItems = mutableListOf<EpgItem>()
        var lastDate = 0L

        for (item in items) {
            // For events Mon 20:00, Mon 22:00 and Tue 00:30, the output is [Mon header, Mon 20:00,
            // Mon 22:00, Tue header, Tue 00:30]. The first item of each day gets isCurrent false
            // and the later items get true.
            if (!item.isSameDayAs(lastDate)) {
                lastDate = item.startTime
                item.isCurrent = false
                // The header is a separate instance around the same program, so it shares the
                // item's start and end times.
                val dateHeader = EpgItem.copyWithoutIndex(item)
                newItems.add(dateHeader)
            } else {
                item.isCurrent = true
            }
            newItems.add(item)
        }
        return newItems
    }

    private fun markCurrentProgram() {
        val currentIndex = getCurrentIndex()
        if (currentIndex == -1) return

        items[currentIndex].isHighlighted = true
        (currentIndex + 1).takeIf { it < items.size }?.let { items[it].isCurrent = false }
        selectedIndex = currentIndex
    }

    open fun toggleSelection(item: EpgItem) {
        // EpgItem defines no equals, so this finds the same instance. A missing item gives -1,
        // which toggleIndex ignores.
        toggleIndex(items.indexOf(item))
    }

    open fun onItemClick(item: EpgItem) {
        toggleSelection(item)
    }

    open suspend fun scrollToSelected() {
        // -1 means nothing is selected.
        if (selectedIndex != -1) {
            listState.scrollToItem(selectedIndex)
        }
    }

    open fun getCurrentIndex() = getIndexForTime(System.currentTimeMillis())

    /**
     * Header rows are skipped because they share their program's times. The end time is exclusive,
     * so at exactly 21:00 a 20:00–21:00 program does not match.
     */
    open fun getIndexForTime(timeStamp: Long) =
        items.indexOfFirst { it.takeUnless(EpgItem::isIndexUnset)?.let { it.startTime <= timeStamp && timeStamp < it.endTime } == true }

    open fun toggleIndex(index: Int) {
        if (index == -1) return
        // Selecting the already selected index clears the selection.
        selectedIndex = if (selectedIndex == index) -1 else index
    }


    class EpgListViewModelFactory(
        private val tvData: TvData,
        private val channelName: String,
        private val channelType: ChannelType
    ) : ViewModelProvider.Factory {
        /**
         * create ignores modelClass and always returns an EpgListViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            EpgListViewModel(tvData, channelName, channelType) as T
    }

    private class StartTimeComparator : Comparator<EpgItem> {
        override fun compare(o1: EpgItem, o2: EpgItem): Int {
            return compareValues(o1.startTime, o2.startTime)
        }
    }
}
