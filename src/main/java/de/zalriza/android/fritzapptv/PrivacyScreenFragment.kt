/*
 * Shows the privacy statement as a composable screen: a scaffold with a back-navigating top bar
 * and the shared privacy content, reported to tracking under a fixed name.
 */
package de.zalriza.android.fritzapptv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import de.zalriza.android.fritzapptv.util.SimpleTopAppBar
import de.zalriza.android.fritzapptv.util.toComposeView

class PrivacyScreenFragment : ScreenTrackingFragment()
{

    private val privacyStatementTitle = "Datenschutzerklaerung"

    /**
     * A fixed literal, so the tracked name stays the same in every locale, unlike the
     * resource-based title shown to the user.
     */
    override val screenName: String
        get() = privacyStatementTitle

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = toComposeView {
        ScreenScaffold(
                topBar = { TitleBarContent() },
                content = PrivacyFragmentComposables.privacyFragmentContent
        )
    }

    @Composable
    private fun TitleBarContent()
    {
        SimpleTopAppBar(
                title = stringResource(R.string.privacy_statement_title),
                onNavigationClick = this::navigateBack
        )
    }

    private fun navigateBack()
    {
        // Routes through the dispatcher so registered back callbacks run; when detached, activity
        // is null and nothing happens.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

}
