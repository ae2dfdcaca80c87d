package s4.theme

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Shape

/**
 * The S4 shapes; buttons use the medium shape.
 */
@Immutable
class Shapes(
    val medium: CornerBasedShape
) {
    val button: Shape get() = medium
}
