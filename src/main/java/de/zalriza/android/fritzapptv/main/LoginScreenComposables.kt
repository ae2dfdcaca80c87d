/*
 * Holds the text content for the login form's two field hints and its button label as object
 * values. Each lambda reads its string resource when it is composed.
 */
package de.zalriza.android.fritzapptv.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.zalriza.android.fritzapptv.R
import theme.S4Theme

/**
 * Composable-Lambdas aus `LoginScreen.kt`:
 * - `userNameHintContent` — Username-Field-Hint.
 * - `passwordHintContent` — Password-Field-Hint.
 * - `loginButtonContent` — Login-Button-Label.
 */
internal object LoginScreenComposables {
    /**
     * Takes no receiver, so it fits a plain composable slot on the user-name field.
     */
    val userNameHintContent: @Composable () -> Unit = {
        Text(stringResource(R.string.box_login_hint_fritz_user_name))
    }

    val passwordHintContent: @Composable () -> Unit = {
        Text(stringResource(R.string.box_login_hint_fritz_box_password))
    }

    /**
     * The RowScope receiver matches a button's content slot, and the label uses the theme's button
     * typography.
     */
    val loginButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.box_login_button_login),
            style = S4Theme.typography.button
        )
    }
}
