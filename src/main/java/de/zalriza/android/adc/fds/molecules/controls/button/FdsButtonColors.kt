package de.zalriza.android.adc.fds.molecules.controls.button

import androidx.compose.ui.graphics.Color

/**
 * Represents the content color for a button in different states.
 * Each field of this class represent the style for different states of a button. All values except [defaultColor]
 * have a default.
 *
 * @param defaultColor defines the color for a button which is enabled but neither pressed nor focused neither hovered
 * @param contentColor defines the color/tint for the content of a button
 * @param hoverColor defines the color for a button while the button is hovered
 * @param pressedTopGradientColor defines the color for the top gradient of a button if the button is pressed
 * @param focusShadowColor defines the color of the focused shadow
 */
data class FdsButtonColors(
    val defaultColor: Color,
    val contentColor: Color = Color.Unspecified,
    val hoverColor: Color = Color.Unspecified,
    val pressedTopGradientColor: Color = Color.Unspecified,
    val focusShadowColor: Color = Color.Unspecified
)
