/*
 * Wraps an HlsChannel for the UI and keeps its logo in Compose state. If the channel has no logo
 * when the wrapper is built, it loads one on the IO dispatcher, stores it on the channel, then
 * sets the state on the main dispatcher.
 */
package de.zalriza.android.fritzapptv.tiles

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import de.zalriza.android.fritzapptv.model.HlsChannel
import de.zalriza.android.fritzapptv.model.loadLogo
import de.zalriza.android.fritzapptv.util.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HlsChannelViewModel constructor(val channel: HlsChannel, private val scope: CoroutineScope) {

    /**
     * Starts from the channel's own logo, so a logo the channel already holds shows without a
     * load.
     */
    private val logoState: MutableState<ImageBitmap?> = mutableStateOf(channel.logo)

    init {
        loadAndCacheLogoIfNecessary()
    }

    private fun loadAndCacheLogoIfNecessary() {
        if (null == logo) {
            scope.launch(CoroutineDispatchers.getInstance().getMainDispatcher()) {
                val logo = withContext(CoroutineDispatchers.getInstance().getIoDispatcher()) {
                    channel.loadLogo()?.also { logo -> channel.setLogo(logo) }
                }
                // A null result from the load leaves the state null.
                setLogo(logo)
            }
        }
    }

    val name: String
        get() = channel.name

    val logo
        get() = logoState.value

    fun setLogo(logo: ImageBitmap?) {
        logoState.value = logo
    }
}
