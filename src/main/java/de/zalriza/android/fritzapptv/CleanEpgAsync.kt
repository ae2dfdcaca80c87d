/*
 * Sets the channel list's start time to the millisecond value from getDayStartCalendar when
 * invoked.
 */
package de.zalriza.android.fritzapptv

import de.zalriza.android.fritzapptv.util.getDayStartCalendar

/**
 * Task to clean epg
 */
private class CleanEpgAsync(private val epg: ChannelList2) {

    suspend operator fun invoke() {
        epg.setStartTime(getDayStartCalendar().timeInMillis)
    }
}
