/*
 * Builds ready-made composable lambdas for the settings screens: button labels, dialog titles, a
 * placeholder and a waiting notice, each taking its text and colour from resources and its style
 * from AppTheme typography. A sample settings page is assembled from the bottom up. Three
 * two-entry blocks go into SettingCategory sections, separated by headers or info rows, and
 * getSectionPreviewComposable wraps the whole page in SettingPage. Other private blocks show a
 * search progress row, a prefilled receiver dialog and two link buttons, all with empty click
 * handlers. Because these are vals in an object, each lambda is created once and shared by every
 * caller.
 */
package de.zalriza.android.fritzapptv.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import de.zalriza.android.fritzapptv.R

import preferences.LinkButton
import preferences.SettingCategory
import preferences.SettingPage
import preferences.settingCategoryHeader
import preferences.settingCategoryInfo
import preferences.settingItemDivider

import theme.AppTheme

/**
 * Reusable composable content blocks for the settings screens.
 */
object SettingsUtilsComposables {

    /**
     * settingsPage is declared further down, but this lambda reads it only when composed, and
     * object initialization has assigned it by then.
     */
    private val getSectionPreviewComposable: @Composable () -> Unit = {
        SettingPage(content = settingsPage)
    }

    private val getSearchRowComposable: @Composable () -> Unit = {
        Column {
            // The label is a fixed literal, not a string resource, so it is not localized.
            SettingsUtils.ProgressSetting("Suchen")
        }
    }

    /**
     * Both callbacks do nothing, so the dialog opens prefilled with the given address and reports
     * nothing back.
     */
    private val getIpAddressEntry: @Composable () -> Unit = {
        SettingsUtils.AddReceiverDialog(
            text = "192.168.178.23",
            onOk = {})
    }

    /**
     * The RowScope receiver lets this and getOkButton fill slots typed RowScope.() -> Unit, the
     * shape of Material button content.
     */
    val getCancelButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cancel),
            style = AppTheme.typography.button
        )
    }

    val getOkButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.ok),
            style = AppTheme.typography.button
        )
    }

    /**
     * This and getAddReceiverTitle share the gray colour and title style, so both titles look the
     * same.
     */
    val getAppNameTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.app_name),
            color = colorResource(R.color.s4_charcoal_gray_100),
            style = AppTheme.typography.title
        )
    }

    val getAddReceiverTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.title_add_receiver),
            color = colorResource(R.color.s4_charcoal_gray_100),
            style = AppTheme.typography.title
        )
    }

    val getIpAddressPlaceholder: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.placehoder_ip_address)
        )
    }

    /**
     * Fills required composable slots that should render nothing.
     */
    val emptyPreview: @Composable () -> Unit = {}

    /**
     * The first link is centred with 12 dp padding, while the second takes LinkButton's defaults.
     * A divider separates the two.
     */
    private val linkButtons: @Composable () -> Unit = {
        Column {
            LinkButton(
                text = "www.vendor.example",
                alignment = Alignment.Center,
                paddingBetween = 12.dp,
                onClick = {})
            settingItemDivider()
            LinkButton(
                text = "Benutzeroberfläche aufrufen",
                onClick = {})
        }
    }

    /**
     * Uses body style rather than title style.
     */
    val waitingInfo: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.info_wait),
            color = colorResource(R.color.s4_charcoal_gray_100),
            style = AppTheme.typography.body
        )
    }

    /**
     * Full-width dividers frame the pair and a 16 dp indented divider separates the entries. The
     * blocks at 128 and 136 repeat this pattern.
     */
    private val entriesOneTwo: @Composable ColumnScope.() -> Unit = {
        settingItemDivider()
        SettingsUtils.TextSetting(title = "Eintrag 1")
        settingItemDivider(indentStartDp = 16.dp)
        SettingsUtils.TextSetting(title = "Eintrag 2")
        settingItemDivider()
    }

    private val entriesThreeFour: @Composable ColumnScope.() -> Unit = {
        settingItemDivider()
        SettingsUtils.TextSetting(title = "Eintrag 3")
        settingItemDivider(indentStartDp = 16.dp)
        SettingsUtils.TextSetting(title = "Eintrag 4")
        settingItemDivider()
    }

    private val entriesFiveSix: @Composable ColumnScope.() -> Unit = {
        settingItemDivider()
        SettingsUtils.TextSetting(title = "Eintrag 5")
        settingItemDivider(indentStartDp = 16.dp)
        SettingsUtils.TextSetting(title = "Eintrag 6")
        settingItemDivider()
    }

    /**
     * Order: header, category, header, category, default info row, category, labelled info row.
     * The third category has no header of its own.
     */
    private val settingsPage: @Composable ColumnScope.() -> Unit = {
        settingCategoryHeader(title = "Kategorie 1")
        SettingCategory(content = entriesOneTwo)
        settingCategoryHeader(title = "Kategorie 2")
        SettingCategory(content = entriesThreeFour)
        settingCategoryInfo()
        SettingCategory(content = entriesFiveSix)
        settingCategoryInfo(infoLabel = "© 2023 Example Company")
    }

}
