/*
 * Ties the activity's picture-in-picture animation hint to the fragment's TV screen view while
 * suspended.
 */
package de.zalriza.android.fritzapptv.tvdisplay

import androidx.activity.trackPipAnimationHintView

suspend fun PipEntryCoroutine(fragment: TvFragment) {
    val activity = fragment.requireActivity()
    val videoView = fragment.binding.xTvScreen

    activity.trackPipAnimationHintView(videoView)
}
