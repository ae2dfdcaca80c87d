/*
 * Holds the enabled and disabled button brushes for one theme.
 */
package s4.theme

import androidx.compose.ui.graphics.Brush

data class S4Gradient(
    val s4_button_gradient_enabled: Brush,
    val s4_button_gradient_disabled: Brush
)
