package de.zalriza.android.fritzapptv.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import appinfo.AppInfoUtils
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.ScreenTrackingFragment
import de.zalriza.android.fritzapptv.getInstance
import de.zalriza.android.fritzapptv.getTvData
import de.zalriza.android.fritzapptv.util.AppDialogs
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import de.zalriza.android.fritzapptv.util.SimpleTopAppBar
import de.zalriza.android.fritzapptv.util.getFragmentViewModel
import de.zalriza.android.fritzapptv.util.ViewModelHelper
import de.zalriza.android.fritzapptv.util.startUrl2
import de.zalriza.android.fritzapptv.util.toComposeView
import preferences.SettingCategory
import preferences.SettingPage
import preferences.settingCategoryHeader
import preferences.settingCategoryInfo
import preferences.settingItemDivider
import preferences.settingLink

class SettingsAboutScreenFragment : ScreenTrackingFragment() {
    override val screenName: String = "Einstellung"

    /**
     * Lazy, so the view model is first obtained when the Compose content reads the version, not
     * when the fragment is constructed.
     */
    private val aboutViewModel by lazy {
        ViewModelHelper.getInstance().getFragmentViewModel(this, modelClass = AboutViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return toComposeView {
            ScreenScaffold(
                topBar = {
                    SimpleTopAppBar(
                        title = stringResource(R.string.title_preferences_about_app),
                        onNavigationClick = {
                            findNavController().navigateUp()
                        }
                    )
                },
                content = { paddings ->
                    SettingPage(
                        modifier = Modifier.padding(paddings),
                        content = {
                            settingCategoryHeader(
                                title = stringResource(R.string.app_name)
                            )
                            SettingCategory {
                                // Dividers without an argument open and close each category. The
                                // ones given the s4_spacing_m dimension separate the items inside
                                // a category.
                                settingItemDivider()
                                SettingsUtils.TextSetting(
                                    title = stringResource(R.string.title_preferences_version),
                                    subtitle = aboutViewModel.version
                                )

                                settingItemDivider(dimensionResource(R.dimen.s4_spacing_m))
                                SettingsUtils.TextSetting(
                                    title = stringResource(R.string.title_preferences_action_changelog),
                                    onClick = {
                                        getTvData().trackScreen("Changelog")
                                        AppDialogs.showChangelog(requireContext())
                                    }
                                )
                                settingItemDivider()
                            }
                            settingCategoryInfo()

                            SettingCategory {
                                settingItemDivider()
                                SettingsUtils.TextSetting(
                                    title = stringResource(R.string.privacy_statement_title),
                                    onClick = {
                                        findNavController().navigate(R.id.privacy)
                                    }
                                )
                                settingItemDivider(dimensionResource(R.dimen.s4_spacing_m))
                                SettingsUtils.TextSetting(
                                    title = stringResource(R.string.title_preferences_actionbar_title_rights),
                                    onClick = {
                                        findNavController().navigate(R.id.license)
                                    }
                                )
                                settingItemDivider(dimensionResource(R.dimen.s4_spacing_m))
                                // Centered link that shows the short link text but opens the full
                                // address string resource through startUrl2.
                                settingLink(
                                    text = stringResource(R.string.avm_link_short),
                                    alignment = Alignment.CenterHorizontally,
                                    padding = dimensionResource(R.dimen.s4_spacing_s),
                                    onClick = {
                                        startUrl2(getString(R.string.avm_link))
                                    }
                                )
                                settingItemDivider()
                            }
                            settingCategoryInfo(
                                infoLabel = stringResource(R.string.avm_copyright)
                            )
                        })
                }
            )
        }
    }

    /**
     * Open so that version can be overridden. The base version is read once, when the view model
     * is created, from the application context returned by getInstance, so it stays the same for
     * the life of this view model.
     */
    open class AboutViewModel : ViewModel() {
        open val version = AppInfoUtils.getVersion(getInstance().applicationContext)
    }
}
