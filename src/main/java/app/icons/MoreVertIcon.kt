/*
 * Draws three vertical dots as round-capped strokes rather than filled shapes, in a vector built
 * lazily once and served through MoreVertIcon.icon. Each dot comes from the addDot extension
 * declared alongside it.
 */
package app.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin

import units.Dimension

val MoreVert: ImageVector by lazy {
    ImageVector.Builder(
        name = "MoreVert",
        defaultWidth = Dimension.of(24.0f),
        defaultHeight = Dimension.of(24.0f),
        viewportWidth = 24.0f,
        viewportHeight = 24.0f
    ).apply {
        val pathBuilder = PathBuilder().apply {
            // Dot centres sit 6 units apart at y 6, 12 and 18. With the 4-unit stroke, each dot is
            // 4 across, leaving a 2-unit gap between neighbours.
            addDot(12.0f, 6.0f)
            addDot(12.0f, 12.0f)
            addDot(12.0f, 18.0f)
        }
        // The round cap is what makes the zero-length segments visible, and fill is null because
        // the path encloses no area.
        addPath(
            pathBuilder.nodes,
            pathFillType = DefaultFillType,
            name = "",
            fill = null,
            fillAlpha = 1.0f,
            stroke = SolidColor(Color.Black),
            strokeAlpha = 1.0f,
            strokeLineWidth = 4.0f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = DefaultStrokeLineJoin,
            strokeLineMiter = 4.0f
        )
    }.build()
}

/**
 * Adds a zero-length segment at the given point, drawn as a dot by the stroke cap.
 */
fun PathBuilder.addDot(x: Float, y: Float) {
    // Opening a new subpath at each point keeps successive dots from being joined by a line.
    moveTo(x, y)
    lineToRelative(0F, 0F)
}

/**
 * Holder the screens read the MoreVert icon from.
 */
object MoreVertIcon {
    val icon: ImageVector get() = MoreVert
}
