/*
 * Draws four horizontal bars as stroked lines in a lazily built, cached vector, read directly
 * through the top-level Reorder property.
 */
package app.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin

import units.Dimension

val Reorder: ImageVector by lazy {
    ImageVector.Builder(
        name = "Reorder",
        defaultWidth = Dimension.of(24.0f),
        defaultHeight = Dimension.of(24.0f),
        viewportWidth = 24.0f,
        viewportHeight = 24.0f
    ).apply {
        val pathBuilder = PathBuilder().apply {
            repeat(4) {
                // Rows fall at y = it * 4 + 6, giving 6, 10, 14 and 18, and each bar runs 18 units
                // from x 3 to x 21.
                moveTo(3.0f, it * 4.0f + 6.0f)
                horizontalLineToRelative(18.0f)
            }
        }
        // With a stroke width of 2 and no fill, each bar is 2 units thick; for example, the first
        // covers y 5 to 7.
        addPath(
            pathBuilder.nodes,
            pathFillType = DefaultFillType,
            name = "",
            fill = null,
            fillAlpha = 1.0f,
            stroke = SolidColor(Color.Black),
            strokeAlpha = 1.0f,
            strokeLineWidth = 2.0f,
            strokeLineCap = DefaultStrokeLineCap,
            strokeLineJoin = DefaultStrokeLineJoin,
            strokeLineMiter = 4.0f
        )
    }.build()
}
