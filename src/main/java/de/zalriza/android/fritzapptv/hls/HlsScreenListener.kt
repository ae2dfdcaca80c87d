/*
 * Callbacks through which the HLS playback side reports player state, channel switches, messages,
 * service shutdown and sleep-timer events to the screen.
 */
package de.zalriza.android.fritzapptv.hls

import de.zalriza.android.fritzapptv.model.HlsChannel

interface HlsScreenListener {

    fun onStateChanged(state: PlayerState)

    fun onChannelChanged(channel: HlsChannel)

    /**
     * Task: Show message to user
     */
    fun showMessage(message: String)

    /**
     * Task: Clear message
     */
    fun clearMessage()

    fun onServiceStopping()

    fun onSleepTimer()

    fun onSleepTimerToast()
}
