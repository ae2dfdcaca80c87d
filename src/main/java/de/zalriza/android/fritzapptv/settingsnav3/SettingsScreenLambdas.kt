/*
 * Supplies composable lambdas for the settings screen. One renders SettingsScreen with a
 * SettingsViewModel for any SettingsKey. Another adds two link rows inside a Column. The private
 * ones call category and dialog composables with fixed arguments and empty callbacks.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.getInstance
import de.zalriza.android.fritzapptv.settings.SettingsScreenFragment.SettingsViewModel
import de.zalriza.android.fritzapptv.util.startUrl2
import preferences.CategoryItems
import preferences.LayoutHelper
import theme.AppTheme

object SettingsScreenLambdas {

    /**
     * The SettingsKey argument is ignored. viewModel() ties the SettingsViewModel to the current
     * ViewModelStoreOwner, so recompositions under the same owner reuse one instance.
     */
    val settingsKeyLambda: @Composable (SettingsKey) -> Unit = {
        SettingsScreen(viewModel<SettingsViewModel>())
    }

    /**
     * Declared on ColumnScope, so it can only be invoked inside a Column. It draws divider,
     * services row, inset divider, shop row, divider, so the two rows are framed by full dividers
     * and separated by one indented by dividerInset.
     */
    val settingCategoryLambda: @Composable ColumnScope.() -> Unit = {
        LayoutHelper.settingItemDivider()
        val iconColor = AppTheme.colors.iconTint
        val stringRes = stringResource(R.string.preferences_title_services)
        val stringRes2 = stringResource(R.string.preferences_summary_services)
        CategoryItems(
            R.drawable.ic_services_speech_bubble,
            iconColor,
            stringRes,
            stringRes2,
            { startUrl2(getInstance().getString(R.string.preferences_service_url)) }
        )

        LayoutHelper.settingItemDivider(AppTheme.spacings.dividerInset)
        val iconColor2 = AppTheme.colors.iconTint
        val stringRes3 = stringResource(R.string.preferences_title_shop)
        val stringRes4 = stringResource(R.string.preferences_summary_shop)
        CategoryItems(
            R.drawable.ic_shopping_cart,
            iconColor2,
            stringRes3,
            stringRes4,
            { startUrl2(getInstance().getString(R.string.preferences_shop_url)) }
        )

        LayoutHelper.settingItemDivider()
    }

    /**
     * Passes fixed text and a true flag; both callbacks are empty, so any interaction does
     * nothing.
     */
    private val boxLambda: @Composable () -> Unit = {
        FritzBoxCategory(
            "Alex's Box",
            "FRITZ!Box 7590",
            "8.20",
            "192.168.178.1",
            true,
            {},
            {}
        )
    }

    private val offToggleLambda: @Composable () -> Unit = {
        NoFritzBoxCategory(
            false,
            {},
            {}
        )
    }

    /**
     * Differs from offToggleLambda only in passing true as the first argument.
     */
    private val onToggleLambda: @Composable () -> Unit = {
        NoFritzBoxCategory(
            true,
            {},
            {}
        )
    }

    private val footerLambda: @Composable () -> Unit = {
        ServiceCategory()
    }

    /**
     * Every callback is a no-op; the last two flags are false and the rest true.
     */
    private val switchesLambda: @Composable () -> Unit = {
        GeneralCategory(
            true,
            {},
            true,
            true,
            {},
            true,
            {},
            true,
            {},
            false,
            {},
            false,
            {}
        )
    }

    private val itemsLambda: @Composable () -> Unit = {
        AppCategory(
            {},
            {},
            {}
        )
    }

    /**
     * All four strings are resolved during composition and passed in the order message, title,
     * cancel, confirm. Both actions are empty.
     */
    private val pipDialogLambda: @Composable () -> Unit = {
        val message = stringResource(R.string.info_enable_pip)
        val title = stringResource(R.string.title_enable_pip)
        val cancelText = stringResource(R.string.cancel)
        val confirmText = stringResource(R.string.button_systemsettings)

        ConfirmDialogScreen(
            message,
            title,
            cancelText,
            confirmText,
            {},
            {}
        )
    }
}
