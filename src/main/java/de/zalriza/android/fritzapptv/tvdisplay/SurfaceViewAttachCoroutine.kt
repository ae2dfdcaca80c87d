package de.zalriza.android.fritzapptv.tvdisplay

import androidx.activity.trackPipAnimationHintView
import kotlinx.coroutines.CoroutineScope

/**
 * Tracks the SD surface view as picture-in-picture animation hint of the activity
 */
internal class SurfaceViewAttachCoroutine(private val fragment: TvScreenFragment) {
    suspend operator fun invoke(cs: CoroutineScope) {
        // This call suspends and keeps tracking the view until the coroutine is cancelled.
        // requireActivity throws when the fragment is detached.
        fragment.requireActivity().trackPipAnimationHintView(fragment.surfaceViewSD)
    }
}
