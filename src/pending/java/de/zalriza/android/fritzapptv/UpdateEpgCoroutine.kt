/*
 * Builds and prepares the EPG for the view model's epgIndex, returning null when buildEpg does.
 */
package de.zalriza.android.fritzapptv

internal class `UpdateEpgCoroutine`(
    private val viewModel: EpgFragment.ViewModel
) {
    fun run(): Epg? {
        return viewModel.tvData.buildEpg(viewModel.epgIndex)?.also { it.prepare() }
    }
}
