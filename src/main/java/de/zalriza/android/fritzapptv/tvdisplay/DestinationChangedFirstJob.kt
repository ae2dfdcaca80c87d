package de.zalriza.android.fritzapptv.tvdisplay

import kotlinx.coroutines.CoroutineScope

/**
 * Job run on a destination change that cancels the navigation hider
 */
internal class DestinationChangedFirstJob(private val fragment: TvScreenFragment) {
	/**
	 * Only cancels; DestinationChangedSecondJob restarts the hider.
	 */
	suspend operator fun invoke(cs: CoroutineScope) {
		fragment.viewModel.cancelNavigationHider()
	}
}
