/*
 * Suspends until the view model's stopTvPlayer returns, then hands back that result unchanged.
 */
package de.zalriza.android.fritzapptv

internal class `StopTvPlayerContinuation`(
    private val viewModel: EpgFragment.ViewModel
) {
    suspend fun resume(): Any {
        return viewModel.stopTvPlayer()
    }
}
