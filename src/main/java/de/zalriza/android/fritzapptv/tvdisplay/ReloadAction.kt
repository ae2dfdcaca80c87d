package de.zalriza.android.fritzapptv.tvdisplay


/**
 * Resets the navigation hider when invoked.
 * @property[viewModel] reference to the tv screen fragment view model
 */
internal class ReloadAction(private val viewModel: TvScreenViewModel) : () -> Unit {

	/**
	 * Loads nothing; it only resets the navigation hider.
	 */
	fun reloadChannels() {
		viewModel.resetNavigationHiderIfActive()
	}

	override fun invoke() {
		reloadChannels()
	}
}
