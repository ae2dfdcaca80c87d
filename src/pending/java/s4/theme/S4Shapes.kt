package s4.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.dp

object S4Shapes {

    /**
     * Fallback used only outside S4Theme, which provides defaultShapes.
     */
    val LocalShapes = staticCompositionLocalOf { createLocalShapes() }

    val defaultShapes = Shapes(
        medium = v.g_2.c(4.dp)
    )

    private fun createLocalShapes() = Shapes(
        medium = v.g_2.b(v.c_2.c())
    )
}
