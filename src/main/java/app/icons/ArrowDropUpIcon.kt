/*
 * Describes a small upward-pointing triangle as a filled vector. It is built lazily on first read
 * and then reused through ArrowDropUpIcon.icon.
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

val ArrowDropUp: ImageVector by lazy {
    ImageVector.Builder(
        name = "ArrowDropUp",
        defaultWidth = Dimension.of(24.0f),
        defaultHeight = Dimension.of(24.0f),
        viewportWidth = 24.0f,
        viewportHeight = 24.0f
    ).apply {
        // The points (7, 14), (12, 9) and (17, 14) give a base 10 units wide with its apex 5 units
        // above it. This mirrors ArrowDropDown's triangle across y 12.
        val pathBuilder = PathBuilder().apply {
            moveTo(7.0f, 14.0f)
            lineToRelative(5.0f, -5.0f)
            lineToRelative(5.0f, 5.0f)
            close()
        }
        // Painted by the black fill alone; with stroke null, the stroke settings draw nothing.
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
 * Holder the screens read the ArrowDropUp icon from.
 */
object ArrowDropUpIcon {
    val icon: ImageVector get() = ArrowDropUp
}
