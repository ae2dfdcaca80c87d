/*
 * Builds the configuration for the primary, secondary and tertiary button variants from the
 * current FdsTheme colors, spacings and shapes. Each getter reads the theme during composition,
 * then remembers a mutableStateOf holding an FdsButtonConfig of paddings, FdsButtonColors and
 * shape. Callers receive that State; nothing in this object writes to it later, so a changed key
 * yields a freshly built state object rather than an update.
 */
package de.zalriza.android.adc.fds.molecules.controls.button

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import shapes.squareButtonShape
import theme.FdsTheme

/**
 * FdsButtonDefaults provides a way of getting the default attributes for the different button types.
 *
 * @param enabled button enabled state
 * @param useSquareEdges defines if the button should be squared edges instead of rounded
 * @param disabled if set to `true` the button uses the emphasis colors
 */
internal object FdsButtonDefaults {

    /** @suppress */
    @Composable
    private fun defaultButtonPaddings(): PaddingValues {
        // Vertical and horizontal padding both come from theme spacings; the tertiary variant
        // builds its own padding instead of calling this.
        return PaddingValues(
            vertical = FdsTheme.spacings.verticalPadding,
            horizontal = FdsTheme.spacings.horizontalPadding
        )
    }

    /** @suppress */
    @Composable
    fun getPrimaryConfig(
        enabled: Boolean,
        useSquareEdges: Boolean,
        disabled: Boolean = false
    ): State<FdsButtonConfig> {
        // Read outside the remember block so the value can serve as a key and be captured by the
        // lambda.
        val colors = FdsTheme.colors
        val contentPaddings = defaultButtonPaddings()
        val buttonShapes = FdsTheme.shapes.button

        // Only these keys rebuild the config. Colors, paddings and shapes read above are keys too,
        // so a theme change rebuilds the returned state.
        return remember(enabled, disabled, useSquareEdges, colors, contentPaddings, buttonShapes) {
            mutableStateOf(
                FdsButtonConfig(
                    contentPaddings = contentPaddings,
                    buttonColors = FdsButtonColors(
                        defaultColor =
                            when {
                                // The disabled flag is checked before enabled, so disabled = true
                                // gives the emphasis background even when enabled is false.
                                disabled -> colors.emphasis
                                !enabled -> colors.disabledBackground
                                else -> colors.primary
                            },
                        contentColor =
                            when {
                                // Content color looks only at enabled, so enabled = true with
                                // disabled = true gives onPrimary over the emphasis background.
                                enabled -> colors.onPrimary
                                else -> colors.disabledContent
                            },
                        hoverColor =
                            when {
                                // The hover overlay is composited over the same base the default
                                // color uses in the disabled case (emphasis) or over primary
                                // otherwise, without regard to enabled.
                                disabled -> colors.hoverOverlay.compositeOver(
                                    colors.emphasis
                                )
                                else -> colors.hoverOverlay.compositeOver(
                                    colors.primary
                                )
                            },
                        pressedTopGradientColor =
                            when {
                                // The pressed gradient top color and the focus shadow color below
                                // resolve to the same dark shade for a given disabled value.
                                disabled -> colors.emphasisDark
                                else -> colors.primaryDark
                            },
                        focusShadowColor =
                            when {
                                disabled -> colors.emphasisDark
                                else -> colors.primaryDark
                            }
                    ),
                    buttonShape = if (useSquareEdges) {
                        // Called inside the remember lambda, so the square shape is only rebuilt
                        // when one of the keys changes.
                        squareButtonShape()
                    } else {
                        // Falls back to the theme's button shape, which is itself a remember key.
                        buttonShapes
                    }
                )
            )
        }
    }

    /** @suppress */
    @Composable
    fun getSecondaryConfig(
        enabled: Boolean,
        useSquareEdges: Boolean
    ): State<FdsButtonConfig> {
        val colors = FdsTheme.colors
        val contentPaddings = defaultButtonPaddings()
        val buttonShapes = FdsTheme.shapes.button

        // This variant takes no disabled parameter, so only enabled, edges and theme values are
        // keys.
        return remember(enabled, useSquareEdges, colors, contentPaddings, buttonShapes) {
            // Hover, pressed and focus colors are fixed theme colors here; only the background and
            // content colors depend on enabled.
            mutableStateOf(
                FdsButtonConfig(
                    contentPaddings = contentPaddings,
                    buttonColors = FdsButtonColors(
                        defaultColor = if (enabled) colors.secondary else colors.disabledBackground,
                        contentColor = if (enabled) colors.primary else colors.disabledContent,
                        hoverColor = colors.secondaryHover,
                        pressedTopGradientColor = colors.secondaryPressed,
                        focusShadowColor = colors.primaryDark
                    ),
                    buttonShape = if (useSquareEdges) {
                        squareButtonShape()
                    } else {
                        buttonShapes
                    }
                )
            )
        }
    }

    /** @suppress */
    @Composable
    fun getTertiaryConfig(
        enabled: Boolean,
        useSquareEdges: Boolean,
        disabled: Boolean = false
    ): State<FdsButtonConfig> {
        // Same theme reads as the other variants, but the padding below differs.
        val colors = FdsTheme.colors
        // Center Content Vertically
        val contentPaddings = PaddingValues(vertical = FdsTheme.spacings.verticalPadding)
        // Theme button shape, used unless square edges are requested.
        val buttonShapes = FdsTheme.shapes.button

        // The padding built above carries no horizontal value, and it is a key like the theme
        // values.
        return remember(disabled, enabled, useSquareEdges, colors, contentPaddings, buttonShapes) {
            // The background is transparent and hoverColor keeps its Unspecified default, so only
            // content, pressed and focus colors vary.
            mutableStateOf(
                FdsButtonConfig(
                    contentPaddings = contentPaddings,
                    buttonColors = FdsButtonColors(
                        defaultColor = Color.Transparent,
                        contentColor =
                            when {
                                // As in the primary variant, disabled wins over enabled: disabled
                                // = true gives emphasis content even when enabled is true.
                                disabled -> colors.emphasis
                                enabled -> colors.primary
                                else -> colors.disabledContent
                            },
                        pressedTopGradientColor =
                            if (disabled) {
                                // The disabled flag picks the darker emphasis shade for the
                                // pressed gradient; otherwise the darker primary shade is used.
                                colors.emphasisDark
                            } else {
                                colors.primaryDark
                            },
                        focusShadowColor = colors.primaryDark
                    ),
                    buttonShape = if (useSquareEdges) {
                        // Square shape is produced per remembered build, like the other variants.
                        squareButtonShape()
                    } else {
                        buttonShapes
                    }
                )
            )
        }
    }
}
