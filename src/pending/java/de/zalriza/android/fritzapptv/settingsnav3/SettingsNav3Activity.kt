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
import j6.z_2
import l6.j_2
import q3.h_2
import theme.AppTheme

class SettingsNav3Activity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before setContent so the window is edge to edge from the first layout; dark() styles
        // keep the bar icons light over the given color.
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
        // rememberNavBackStack returns the same list across recompositions and restores it after
        // recreation, starting from SettingsKey.
        currentNavigator = rememberNavBackStack(SettingsKey)

        // Remembered so NavDisplay keeps one strategy instance across recompositions.
        val sceneStrategy = remember { j_2<NavKey>() }
        val entryDecorators = listOf(z_2.a(), h_2.a())

        val entryProvider =
            // keys without a registered entry fail immediately
            entryProvider<NavKey>(fallback = { throw IllegalStateException("Unknown screen $it") }) {
                addRoute()

                addSettingsRoute()

                addSettingsAboutDestination()

                addLicenseDestination()

                addSettingsPrivacyDestination()

                addSelectReceiverRoute()

                addAddReceiverDestination()

                addAlertDialog()

                addChooserDialog()
            }
        NavDisplay(
            backStack = currentNavigator,
            onBack = { navigateSettingsBack() },
            entryDecorators = entryDecorators,
            sceneStrategy = sceneStrategy,
            entryProvider = entryProvider,
        )
    }
}
