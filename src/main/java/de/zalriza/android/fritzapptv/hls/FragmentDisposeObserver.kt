/*
 * When its Compose disposable effect is disposed, makes the fragment's system bars visible again.
 */
package de.zalriza.android.fritzapptv.hls

import androidx.compose.runtime.DisposableEffectResult
import de.zalriza.android.fritzapptv.tvdisplay.setSystemBarsVisible

class FragmentDisposeObserver(
    private val fragment: HlsTvScreenFragment,
) : DisposableEffectResult {
    override fun dispose() {
        setSystemBarsVisible(fragment, true)
    }
}
