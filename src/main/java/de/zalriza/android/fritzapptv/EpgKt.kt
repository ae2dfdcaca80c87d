package de.zalriza.android.fritzapptv

import de.zalriza.android.fritzapptv.util.CoroutineDispatchers
import de.zalriza.android.fritzapptv.util.dayStartCalendar
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The save is launched on the IO dispatcher, so the caller returns at once; failures are logged.
 */
fun saveEpgAsync(maximumCount: Int = 0) {
    CoroutineScope(CoroutineDispatchers.getInstance().getIoDispatcher()).launch(CoroutineExceptionHandler { _, e -> JLog.e(ChannelList2::class.java, "saveEpgAsync", e) }) {
        val timeStamp = dayStartCalendar.timeInMillis
        // Nothing is saved while tvData.epg is null; maximumCount passes through unchanged.
        tvData.epg?.saveEpgChannels(timeStamp, maximumCount)
    }
}
