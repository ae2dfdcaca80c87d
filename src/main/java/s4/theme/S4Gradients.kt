/*
 * Defines the light and dark button gradient pairs and the composition local through which S4Theme
 * hands one of them to its content.
 */
package s4.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import app.theme.ColorTokens

object S4Gradients {

    /**
     * Static local: readers get the fallback only when no provider sits above them, and a changed
     * value recomposes the whole provided subtree.
     */
    val LocalS4Gradients = staticCompositionLocalOf {
        createLocalGradients()
    }

    /**
     * Light-theme pair; the disabled brush has two equal stops, so it paints a flat color.
     */
    val primaryGradients = S4Gradient(
        s4_button_gradient_enabled = Brush.verticalGradient(listOf(ColorTokens.buttonGradientStartLight, ColorTokens.buttonGradientEnd)),
        s4_button_gradient_disabled = Brush.verticalGradient(listOf(ColorTokens.buttonDisabledLight, ColorTokens.buttonDisabledLight))
    )

    /**
     * Dark-theme pair, sharing the end color of the light enabled gradient.
     */
    val secondaryGradients = S4Gradient(
        s4_button_gradient_enabled = Brush.verticalGradient(listOf(ColorTokens.buttonGradientStartDark, ColorTokens.buttonGradientEnd)),
        s4_button_gradient_disabled = Brush.verticalGradient(listOf(ColorTokens.buttonDisabledDark, ColorTokens.buttonDisabledDark))
    )

    // Fallback with empty (unspecified, drawing nothing) brushes, used when no gradients are provided.
    private fun createLocalGradients() = S4Gradient(
        s4_button_gradient_enabled = SolidColor(Color.Unspecified),
        s4_button_gradient_disabled = SolidColor(Color.Unspecified)
    )
}
