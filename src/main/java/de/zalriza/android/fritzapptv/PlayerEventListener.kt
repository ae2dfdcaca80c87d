/*
 * Parameterless callbacks for player start and stop stages, service stopping, message display and
 * sleep timer events.
 */
package de.zalriza.android.fritzapptv

interface PlayerEventListener {
    fun onPlayerInit()
    fun onPlayerStarting()
    fun onPlayerStarted()
    fun onPlayerStopping()
    fun onServiceStopping()
    fun showMessage()
    fun clearMessage()
    fun onSleepTimer()
    fun onSleepTimerToast()
}
