/*
 * Supplies the text content for the channel search screen as composable lambdas: cancel, stop and
 * continue button labels, a cancel message and a cancel dialog title. Each lambda reads a string
 * resource and styles it with S4Theme typography. The lambdas are built once in this object, and
 * most are exposed through getters that hand out the stored instance.
 */
package de.zalriza.android.fritzapptv.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import de.zalriza.android.fritzapptv.R

import s4.theme.S4Theme

object ScanningScreenComposables {
    /**
     * The RowScope receiver is not used in the body. It only gives the lambda a type that fits
     * RowScope content parameters.
     */
    private val cancelButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.button_cancel_channel_search),
            style = S4Theme.typography.button
        )
    }
    /**
     * Returns the same stored lambda on every call, so callers always get an identical instance.
     */
    val cancelButton: @Composable RowScope.() -> Unit
        get() = cancelButtonLambda

    /**
     * Unlike the other lambdas, this one is public itself and has no separate getter.
     */
    val stopButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.button_stop_channel_search),
            style = S4Theme.typography.button,
        )
    }

    /**
     * The message and dialog title set the charcoal gray color explicitly, while the button labels
     * pass no color.
     */
    private val cancelMessageLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.message_cancel_channel_search),
            color = colorResource(R.color.s4_charcoal_gray_100),
            style = S4Theme.typography.body.copy(
                lineHeight = 28.sp
            )
        )
    }
    val cancelMessage: @Composable () -> Unit
        get() = cancelMessageLambda

    private val continueButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.button_continue_channel_search),
            style = S4Theme.typography.button,
        )
    }
    val continueButton: @Composable RowScope.() -> Unit
        get() = continueButtonLambda

    private val cancelDialogLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.title_cancel_channel_search),
            color = colorResource(R.color.s4_charcoal_gray_100),
            style = S4Theme.typography.title,
        )
    }
    val cancelDialog: @Composable () -> Unit
        get() = cancelDialogLambda
}
