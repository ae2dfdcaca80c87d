/*
 * Collects brightness values from a flow and, only when a value is positive, has the view model
 * post a brightness overlay event carrying it.
 */
package de.zalriza.android.fritzapptv.hls

import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.hls.HlsTvScreenFragment.HlsTvViewModel
import kotlinx.coroutines.flow.FlowCollector

/** Posts brightness-change overlay events. */
internal class BrightnessCollector(
    private val viewModel: HlsTvViewModel,
) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        // Zero and negative values post nothing.
        if (value > 0f) {
            viewModel.postOverlay(R.string.brightness, value)
        }
    }
}
