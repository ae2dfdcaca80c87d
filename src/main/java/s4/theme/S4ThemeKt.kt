/*
 * Wraps content in the app theme, picking light or dark values from the system setting and
 * providing colors, spacings, typography, gradients and shapes through composition locals around a
 * Material theme.
 */
package s4.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import app.theme.DarkColorScheme
import app.theme.LightColorScheme
import app.theme.LocalColorScheme
import app.theme.ThemeDefaults
import spacing.LocalSpacings
import spacing.defaultSpacings
import typography.LocalTypography
import typography.defaultTypography

@Composable
fun S4Theme(content: @Composable () -> Unit) {
    // When the system setting flips, recomposition swaps every dark-dependent choice below
    // together.
    val useDarkTheme = isSystemInDarkTheme()
    val colorScheme = if (useDarkTheme) DarkColorScheme else LightColorScheme
    // Dark uses the secondary gradients, light the primary ones.
    val gradients = if (useDarkTheme) S4Gradients.secondaryGradients else S4Gradients.primaryGradients

    // Spacings, typography and shapes are the same in both modes; only colors and gradients follow
    // the dark flag.
    CompositionLocalProvider(
        LocalColorScheme provides colorScheme,
        LocalSpacings provides defaultSpacings,
        LocalTypography provides defaultTypography,
        S4Gradients.LocalS4Gradients provides gradients,
        S4Shapes.LocalShapes provides S4Shapes.defaultShapes
    ) {
        // Material components get their palette from ThemeDefaults, chosen by the same flag so it
        // stays consistent with the provided color scheme.
        MaterialTheme(
            colors = if (useDarkTheme) ThemeDefaults.secondaryPalette else ThemeDefaults.primaryPalette,
            content = content
        )
    }
}
