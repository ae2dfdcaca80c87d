/*
 * Shows the license screen as a Compose view with its own tracked screen name; the screen's back
 * action goes through the activity's back dispatcher, so it acts like the system back button.
 */
package de.zalriza.android.fritzapptv.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.zalriza.android.fritzapptv.ScreenTrackingFragment
import de.zalriza.android.fritzapptv.util.toComposeView

class LicenseScreenFragment : ScreenTrackingFragment() {

    override val screenName: String = "Rechtliche_Hinweise"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return toComposeView {
            LicenseScreen {
                // When the fragment is no longer attached, activity is null and the back action
                // does nothing.
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }
    }

}
