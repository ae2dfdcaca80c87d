/*
 * Hosts the settings screens in a Navigation 3 display. onCreate sets dark edge-to-edge bars and
 * composes SettingsNavHost inside AppTheme. SettingsNavHost publishes its back stack, seeded with
 * SettingsKey, through currentNavigator and builds an entry provider from the register calls. It
 * hands both to NavDisplay, whose back action goes through navigateSettingsBack.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay
import de.zalriza.android.fritzapptv.R
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.scene.DialogSceneStrategy
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import theme.AppTheme

class SettingsNav3Activity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Both bars get the same dark style and color so they match, and content is laid out
        // behind them.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(getColor(R.color.s4_blue_100_navigation_bar)),
            navigationBarStyle = SystemBarStyle.dark(getColor(R.color.s4_blue_100_navigation_bar)),
        )
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                SettingsNavHost()
            }
        }
    }

    @Composable
    private fun SettingsNavHost() {
        currentNavigator = rememberNavBackStack(SettingsKey)

        // Remembered so recomposition keeps one strategy instance, which shows dialog entries as
        // dialogs over the scene beneath.
        val sceneStrategy = remember { DialogSceneStrategy<NavKey>() }
        // The view-model-store decorator gives each back stack entry its own ViewModels. So the
        // viewModel() call in the privacy content is scoped to that entry and cleared when it is
        // popped.
        val entryDecorators = listOf(rememberSaveableStateHolderNavEntryDecorator<NavKey>(), rememberViewModelStoreNavEntryDecorator<NavKey>())

        val entryProvider =
            // keys without a registered entry fail immediately
            entryProvider<NavKey>(fallback = { throw IllegalStateException("Unknown screen $it") }) {
                confirmDialogEntry()

                registerSettingsRoute()

                registerSettingsAboutDestination()

                registerLicenseDestination()

                registerPrivacyKey()

                SelectReceiverRoute()

                registerAddReceiverDestination()

                registerAlertDialog()

                chooserDialogEntry()
            }
        NavDisplay(
            backStack = currentNavigator,
            onBack = { navigateSettingsBack() },
            entryDecorators = entryDecorators,
            sceneStrategies = listOf(sceneStrategy),
            entryProvider = entryProvider,
        )
    }
}
