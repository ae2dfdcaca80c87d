package de.zalriza.android.fritzapptv.tvdisplay

import vh.a_2

/**
 * Resets the navigation hider when invoked.
 * @property[viewModel] reference to the tv screen fragment view model
 */
internal class ReloadAction(private val viewModel: TvScreenViewModel) : a_2<Unit> {

	/**
	 * Loads nothing; it only resets the navigation hider.
	 */
	fun reloadChannels() {
		viewModel.resetNavigationHiderIfActive()
	}

	override fun g() {
		reloadChannels()
	}
}
