package de.zalriza.android.fritzapptv.tvdisplay

import androidx.compose.runtime.c1_2

/**
 * Dispose callback of the fragment's composition.
 */
class FragmentForgottenObserver(private val fragment: TvScreenFragment) : c1_2 {

    /**
     * Called on dispose.
     */
    override fun d() {
        // Shows the system bars again so they do not stay hidden once the composition is gone.
        fragment.setSystemBarsVisible(true)
    }
}
