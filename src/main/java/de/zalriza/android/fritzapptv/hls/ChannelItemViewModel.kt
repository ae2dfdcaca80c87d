/*
 * Exposes one channel's name and logo to the UI, holding the logo in Compose state so that a logo
 * loaded later redraws the item. On construction, a missing logo is loaded on the IO dispatcher,
 * cached on the channel, then published on the main dispatcher.
 */
package de.zalriza.android.fritzapptv.hls

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import de.zalriza.android.fritzapptv.model.HlsChannel
import de.zalriza.android.fritzapptv.model.loadLogo
import de.zalriza.android.fritzapptv.util.applicationScope
import de.zalriza.android.fritzapptv.util.dispatchers
import de.zalriza.android.fritzapptv.util.io
import de.zalriza.android.fritzapptv.util.main
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChannelItemViewModel(val channel: HlsChannel) {
    val channelName: String get() = channel.name
    private val logoState = mutableStateOf(channel.logo)
    var logo: ImageBitmap?
        get() = logoState.value
        set(value) {
            logoState.value = value
        }

    init {
        loadAndCacheLogoIfNecessary()
    }

    private fun loadAndCacheLogoIfNecessary() {
        // A channel whose logo was cached earlier never starts a load.
        if (logo == null) {
            // Load the logo in the background and cache it on the channel.
            applicationScope.launch(context = dispatchers.main) {
                val loadLogo = withContext(context = dispatchers.io) {
                    channel.loadLogo()?.also { logo ->
                        channel.logo = logo
                    }
                }
                // Runs back on main; a null result leaves the state null.
                logo = loadLogo
            }
        }
    }
}
