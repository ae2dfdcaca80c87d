/*
 * Asks the fragment's EPG view to redraw by invalidating it.
 */
package de.zalriza.android.fritzapptv

internal class `ViewModelChangedCoroutine`(
    private val fragment: EpgFragment
) {
    fun run() {
        fragment.getEpgView().invalidate()
    }
}
