package shapes

import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape

/** The button shape with square edges, for buttons asked to use them. */
fun squareButtonShape(): Shape = RectangleShape
