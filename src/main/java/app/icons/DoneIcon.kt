/*
 * Describes a check mark as a filled vector, built once on first read and then cached. Screens
 * reach it through the top-level DoneIcon property rather than through a holder object.
 */
package app.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin

import units.Dimension

val Done: ImageVector by lazy {
    ImageVector.Builder(
        name = "Done",
        defaultWidth = Dimension.of(24.0f),
        defaultHeight = Dimension.of(24.0f),
        viewportWidth = 24.0f,
        viewportHeight = 24.0f
    ).apply {
        // Relative steps walk the outline from (9, 16.2) down-left to (4.8, 12), across to (3.4,
        // 13.4), down to the corner (9, 19), then up to (21, 7). From there they go back to (19.6,
        // 5.6), and the final (-10.6, 10.6) lands exactly on the start.
        val pathBuilder = PathBuilder().apply {
            moveTo(9.0f, 16.2f)
            lineToRelative(-4.2f, -4.2f)
            lineToRelative(-1.4f, 1.4f)
            lineToRelative(5.6f, 5.6f)
            lineToRelative(12.0f, -12.0f)
            lineToRelative(-1.4f, -1.4f)
            lineToRelative(-10.6f, 10.6f)
            close()
        }
        // Only the black fill draws the mark; stroke is null.
        addPath(
            pathBuilder.nodes,
            pathFillType = DefaultFillType,
            name = "",
            fill = SolidColor(Color.Black),
            fillAlpha = 1.0f,
            stroke = null,
            strokeAlpha = 1.0f,
            strokeLineWidth = 1.0f,
            strokeLineCap = StrokeCap.Butt,
            strokeLineJoin = StrokeJoin.Bevel,
            strokeLineMiter = 1.0f
        )
    }.build()
}

/**
 * The Done icon under the name the screens use.
 */
val DoneIcon: ImageVector get() = Done
