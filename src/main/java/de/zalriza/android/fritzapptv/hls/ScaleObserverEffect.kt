package de.zalriza.android.fritzapptv.hls

import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope

/** Passes every positive brightness value of the fragment's view model back to the fragment. */
internal class ScaleObserverEffect(
    private val fragment: HlsTvScreenFragment,
) {
    suspend fun CoroutineScope.observe() {
        snapshotFlow { fragment.getViewModelFor().getBrightnessPercent() }
            .collect {
                // Zero or negative values leave the window brightness untouched; snapshotFlow only
                // emits values that differ from the previous one.
                if (it > 0f) {
                    fragment.applyWindowBrightness(it)
                }
            }
    }
}
