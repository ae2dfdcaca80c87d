package de.zalriza.android.fritzapptv.tvdisplay

import kotlinx.coroutines.CoroutineScope

/**
 * Job run on a destination change that restarts the navigation hider
 */
internal class DestinationChangedSecondJob(private val fragment: TvScreenFragment) {
	/**
	 * The scope is not used; the restart runs in the caller's coroutine.
	 */
	suspend operator fun invoke(cs: CoroutineScope) {
		fragment.viewModel.restartNavigationHider()
	}
}
