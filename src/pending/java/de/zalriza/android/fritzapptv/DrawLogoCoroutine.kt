/*
 * Loads the channel's logo or a default, stores it on the channel, and redraws the view.
 */
package de.zalriza.android.fritzapptv

internal class `DrawLogoCoroutine`(
    private val channel: Channel,
    private val view: EpgView
) {
    suspend fun run() {
        val logo = AppContext.getInstance().loadLogoOrDefault(channel)
        channel.logo = logo
        view.invalidate()
    }
}
