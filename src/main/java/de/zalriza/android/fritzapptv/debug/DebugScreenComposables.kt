/*
 * Supplies fixed text labels for debug-screen buttons as composable lambdas with a RowScope
 * receiver, so a caller can pass them straight into any slot of that shape. Each lambda is created
 * once, when the object is first used, and every read returns that same instance.
 */
package de.zalriza.android.fritzapptv.debug

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * Button labels for the debug screen, each a composable lambda that takes a RowScope. Only the
 * text differs between them; the scope is not used.
 */
object DebugScreenComposables {
    /**
     * Labels are string literals, not resources, so each shows the same text in every locale; some
     * are German and some English.
     */
    val darkButton: @Composable RowScope.() -> Unit = {
        Text("Dunkel")
    }

    val hellButton: @Composable RowScope.() -> Unit = {
        Text("Hell")
    }

    val updateButton: @Composable RowScope.() -> Unit = {
        Text("Update")
    }

    val dirButton: @Composable RowScope.() -> Unit = {
        Text("Dir")
    }

    val filesDirButton: @Composable RowScope.() -> Unit = {
        Text("Files Dir")
    }

    val filesListButton: @Composable RowScope.() -> Unit = {
        Text("Files List")
    }

    val findBoxesButton: @Composable RowScope.() -> Unit = {
        Text("Finde Boxen")
    }

    val tunerInfoButton: @Composable RowScope.() -> Unit = {
        Text("Tuner Infos")
    }

    val sdButton: @Composable RowScope.() -> Unit = {
        Text("SD")
    }

    val hdButton: @Composable RowScope.() -> Unit = {
        Text("HD")
    }

    val radioButton: @Composable RowScope.() -> Unit = {
        Text("Radio")
    }

    val boxInfoButton: @Composable RowScope.() -> Unit = {
        Text("Boxinfo")
    }

    val zalveToDescButton: @Composable RowScope.() -> Unit = {
        Text("zalveToDesc")
    }

    val logPreferencesButton: @Composable RowScope.() -> Unit = {
        Text("Log Preferences")
    }
}
