/*
 * Provides the shape set through a static composition local: S4Theme supplies defaultShapes with 4
 * dp medium corners.
 */
package s4.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.ZeroCornerSize
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.dp

object S4Shapes {

    val LocalShapes = staticCompositionLocalOf { createLocalShapes() }

    val defaultShapes = Shapes(
        medium = RoundedCornerShape(4.dp)
    )

    /**
     * Square-cornered fallback, seen only outside any provider.
     */
    private fun createLocalShapes() = Shapes(
        medium = RoundedCornerShape(ZeroCornerSize)
    )
}
