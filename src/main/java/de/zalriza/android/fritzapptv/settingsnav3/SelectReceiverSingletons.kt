/*
 * Holds composable lambdas for receiver selection in a singleton so each is created once. The
 * screen lambda gets a SelectReceiverViewModel from viewModel(), scoped to the current
 * ViewModelStoreOwner, and passes it to SelectReceiverScreen. The other lambdas draw the top bar,
 * with or without a back action, and a progress row for the receiver search.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.settings.SettingsUtils
import de.zalriza.android.fritzapptv.util.SimpleTopAppBar
import preferences.settingItemDivider

internal object SelectReceiverSingletons {
    val selectReceiverScreenLambda: @Composable (SelectReceiverKey) -> Unit = {
        val selectReceiverViewModel: SelectReceiverViewModel = viewModel()
        SelectReceiverScreen(selectReceiverViewModel)
    }
    val selectReceiverButtonLambda: @Composable () -> Unit = {
        SimpleTopAppBar(stringResource(R.string.button_select_tvreceiver), onNavigationClick = NavigateBackReference)
    }
    val settingCategoryLambda: @Composable ColumnScope.() -> Unit = {
        settingItemDivider()
        SettingsUtils.ProgressSetting(stringResource(R.string.info_search_receiver))
        settingItemDivider()
    }
    val selectReceiverButtonPreviewLambda: @Composable () -> Unit = {
        SimpleTopAppBar(stringResource(R.string.button_select_tvreceiver))
    }

    /**
     * One shared back callback instance, reused on every call of the button lambda.
     */
    private object NavigateBackReference : Function0<Unit> {
        override fun invoke() {
            navigateSettingsBack()
        }
    }
}
