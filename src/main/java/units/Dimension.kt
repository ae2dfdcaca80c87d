package units

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Builds the Dp sizes the vector icons declare.
 */
object Dimension {
    fun of(value: Float): Dp = value.dp
}
