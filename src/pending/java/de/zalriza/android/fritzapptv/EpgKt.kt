package de.zalriza.android.fritzapptv

import de.zalriza.android.fritzapptv.util.dayStartCalendar
import de.zalriza.android.fritzapptv.util.logger
import de.zalriza.android.fritzapptv.util.scope
import kotlinx.coroutines.launch

/**
 * The save is launched on the shared scope, so the caller returns at once; failures go to the
 * logger's exception handler.
 */
fun saveEpgAsync(maximumCount: Int = 0) {
    scope.launch(logger.exceptionHandler) {
        val timeStamp = dayStartCalendar.timeInMillis
        // Nothing is saved while tvData.epg is null; maximumCount passes through unchanged.
        tvData.epg?.saveEpgChannels(timeStamp, maximumCount)
    }
}
