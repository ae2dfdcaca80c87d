/*
 * Passes the millisecond time from getDayStartCalendar to ChannelList2.prepareChannels, suspending
 * until that call returns.
 */
package de.zalriza.android.fritzapptv

import de.zalriza.android.fritzapptv.util.getDayStartCalendar

/**
 * Task to load epg
 */
private class LoadEpgAsync(private val epg: ChannelList2) {

    suspend operator fun invoke() {
        epg.prepareChannels(getDayStartCalendar().timeInMillis)
    }

}
