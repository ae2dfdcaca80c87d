package de.zalriza.android.fritzapptv.tvdisplay

import androidx.compose.runtime.RememberObserver

/**
 * Dispose callback of the fragment's composition.
 */
internal class FragmentForgottenObserver(private val fragment: TvScreenFragment) : RememberObserver {

    override fun onRemembered() {}

    override fun onAbandoned() {}

    /**
     * Called on dispose.
     */
    override fun onForgotten() {
        // Shows the system bars again so they do not stay hidden once the composition is gone.
        setSystemBarsVisible(fragment, true)
    }
}
