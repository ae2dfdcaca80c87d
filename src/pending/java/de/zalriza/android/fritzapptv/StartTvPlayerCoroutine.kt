/*
 * Starts native playback by passing the view model's config to FFmpegJNI.naPlay.
 */
package de.zalriza.android.fritzapptv

internal class `StartTvPlayerCoroutine`(
    private val viewModel: EpgFragment.ViewModel
) {
    fun run() {
        FFmpegJNI.naPlay(viewModel.config)
    }
}
