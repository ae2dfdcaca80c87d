package de.zalriza.android.fritzapptv

import androidx.fragment.app.Fragment

/**
 * Fragment that tracks its screen name when resumed
 */
open class ScreenTrackingFragment(contentLayoutId: Int = 0) : Fragment(contentLayoutId) {
    /**
     * A getter, so subclasses can compute the name fresh on each resume.
     */
    open val screenName: String
        get() = ""

    override fun onResume() {
        super.onResume()
        tvData.trackScreen(this.screenName)
    }
}
