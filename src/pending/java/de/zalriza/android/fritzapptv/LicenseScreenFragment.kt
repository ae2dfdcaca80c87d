package de.zalriza.android.fritzapptv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.zalriza.android.fritzapptv.util.ScreenComposables

/**
 * Displays the legal notices screen.
 */
class LicenseScreenFragment : BaseScreenFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ScreenComposables.composeView(fragment = this) { screenContent() }

    override val screenName: String = "Rechtliche_Hinweise"

    @Composable
    private fun screenContent() {
        ScreenComposables.ScreenScaffold(
            topBar = { topBar() },
            content = { LicenseList() }
        )
    }

    @Composable
    private fun topBar() {
        // navigateBack runs only on click, not while composing.
        ScreenComposables.ScreenTopBar(
            title = stringResource(R.string.title_preferences_actionbar_title_rights),
            onClickBack = ::navigateBack
        )
    }

    private fun navigateBack() {
        // Uses the dispatcher so registered back callbacks run as for the system back key. Does
        // nothing once the fragment is detached and activity is null.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
