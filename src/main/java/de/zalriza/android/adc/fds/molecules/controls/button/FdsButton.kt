/*
 * Draws a design-system button whose colours, shape and paddings come from a config that
 * FdsButtonDefaults picks by button type, enabled state and edge style. The config's colours feed
 * an FdsButtonIndication, and any unset colour falls back to the default colour or the content
 * colour. A Row is clipped to the config's shape, made clickable with that indication, and padded.
 * Inside it, an optional icon, then a spacer, then the text are centred, all in the content
 * colour. PrimaryButton only forwards to FdsButton with the PRIMARY type and rounded edges.
 */
package de.zalriza.android.adc.fds.molecules.controls.button

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import theme.FdsTheme

/** The button variants of [FdsButton], each with its own colours (see [FdsButtonDefaults]). */
enum class FdsButtonType {
    PRIMARY,
    SECONDARY,
    TERTIARY,
}

/**
 * A button of the FDS design: [text] (with an optional leading [icon]) on the colours of
 * [buttonType], with the press / hover / focus indication of [FdsButtonIndication].
 */
@Composable
fun FdsButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    buttonType: FdsButtonType = FdsButtonType.PRIMARY,
    enabled: Boolean = true,
    useSquareEdges: Boolean = false,
    @DrawableRes icon: Int? = null,
) {
    // The when covers all three enum values with no else branch, so adding a button type fails to
    // compile until a branch is added here. Every getter receives enabled and useSquareEdges, so
    // disabled colours and the shape come from the config rather than from this method.
    val config = when (buttonType) {
        FdsButtonType.PRIMARY -> FdsButtonDefaults.getPrimaryConfig(enabled, useSquareEdges)
        FdsButtonType.SECONDARY -> FdsButtonDefaults.getSecondaryConfig(enabled, useSquareEdges)
        FdsButtonType.TERTIARY -> FdsButtonDefaults.getTertiaryConfig(enabled, useSquareEdges)
    }.value
    val colors = config.buttonColors
    // remember keeps one interaction source across recompositions, so the indication's press,
    // hover and focus state survives redraws.
    val interactionSource = remember { MutableInteractionSource() }
    // The indication paints the background, so the unset state colours fall back to the default.
    val indication = FdsButtonIndication(
        primaryColor = colors.defaultColor,
        secondaryColor = colors.hoverColor.takeOrElse { colors.defaultColor },
        pressedColor = colors.pressedTopGradientColor.takeOrElse { colors.defaultColor },
        focusShadowColor = colors.focusShadowColor.takeOrElse { colors.contentColor },
        focusBorderWidth = if (useSquareEdges) 0.dp else 4.dp,
    )
    // clip comes before clickable, so the indication is drawn only inside the button's shape.
    // Padding comes after clickable, so the padded area also reacts to clicks.
    Row(
        modifier = modifier
            .clip(config.buttonShape)
            .clickable(
                interactionSource = interactionSource,
                indication = indication,
                enabled = enabled,
                role = Role.Button,
                onClick = onClick,
            )
            .padding(config.contentPaddings),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            // The icon has no content description because the Text beside it already labels the
            // button.
            Icon(painterResource(icon), contentDescription = null, tint = colors.contentColor)
            // The spacer is added only together with an icon, so a text-only button keeps its text
            // exactly centred.
            Spacer(Modifier.width(FdsTheme.spacings.small))
        }
        Text(
            text = text,
            color = colors.contentColor,
            style = FdsTheme.typography.button,
            textAlign = TextAlign.Center,
        )
    }
}

/** An [FdsButton] of type [FdsButtonType.PRIMARY]. */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    @DrawableRes icon: Int? = null,
) = FdsButton(text, onClick, modifier, FdsButtonType.PRIMARY, enabled, icon = icon)
