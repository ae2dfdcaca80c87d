/*
 * Builds two Material Colors palettes from ColorTokens. primaryPalette comes from lightColors and
 * secondaryPalette from darkColors. Both share primary, variants, secondary and error, and differ
 * only in background, surface and on-colors.
 */
package app.theme

import androidx.compose.material.darkColors
import androidx.compose.material.lightColors

object ThemeDefaults {
    /**
     * Content drawn over background and surface uses color1. Content drawn over filled primary,
     * secondary and error elements uses color75.
     */
    val primaryPalette =
        lightColors(
            primary = ColorTokens.color48,
            primaryVariant = ColorTokens.color42,
            secondary = ColorTokens.color49,
            secondaryVariant = ColorTokens.color49,
            background = ColorTokens.color75,
            surface = ColorTokens.color75,
            error = ColorTokens.color31,
            onPrimary = ColorTokens.color75,
            onSecondary = ColorTokens.color75,
            onBackground = ColorTokens.color1,
            onSurface = ColorTokens.color1,
            onError = ColorTokens.color75,
        )

    /**
     * Because darkColors sets isLight to false, components read this palette as dark. onPrimary
     * and onSecondary switch to color84, while onError stays color75.
     */
    val secondaryPalette =
        darkColors(
            primary = ColorTokens.color48,
            primaryVariant = ColorTokens.color42,
            secondary = ColorTokens.color49,
            secondaryVariant = ColorTokens.color49,
            background = ColorTokens.color84,
            surface = ColorTokens.color84,
            error = ColorTokens.color31,
            onPrimary = ColorTokens.color84,
            onSecondary = ColorTokens.color84,
            onBackground = ColorTokens.color75,
            onSurface = ColorTokens.color75,
            onError = ColorTokens.color75,
        )
}
