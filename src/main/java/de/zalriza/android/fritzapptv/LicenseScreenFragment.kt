/*
 * Builds the legal notices screen in Compose. A scaffold holds a top app bar, and its body embeds
 * LicenseFragment as a nested fragment. Tapping the bar's navigation icon goes back through the
 * activity's back dispatcher. It also gives ScreenTrackingFragment a fixed screen name.
 */
package de.zalriza.android.fritzapptv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.fragment.compose.AndroidFragment
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import de.zalriza.android.fritzapptv.util.SimpleTopAppBar
import de.zalriza.android.fritzapptv.util.toComposeView

/**
 * Displays the legal notices screen.
 */
class LicenseScreenFragment : ScreenTrackingFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = toComposeView { screenContent() }

    override val screenName: String = "Rechtliche_Hinweise"

    @Composable
    private fun screenContent() {
        // The notices themselves come from LicenseFragment; this screen only adds the bar around
        // it.
        ScreenScaffold(
            topBar = { topBar() },
            content = { AndroidFragment<LicenseFragment>() }
        )
    }

    @Composable
    private fun topBar() {
        SimpleTopAppBar(
            title = stringResource(R.string.title_preferences_actionbar_title_rights),
            onNavigationClick = ::navigateBack
        )
    }

    private fun navigateBack() {
        // Going through the dispatcher runs any registered back callbacks. When the fragment is
        // detached, activity is null and the click does nothing.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
