/*
 * Describes a left-pointing arrow as a filled vector image. The lazy delegate builds it once on
 * first read and caches it, and screens reach it through ArrowBackIcon.icon.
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

val ArrowBack: ImageVector by lazy {
    ImageVector.Builder(
        name = "ArrowBack",
        defaultWidth = Dimension.of(24.0f),
        defaultHeight = Dimension.of(24.0f),
        viewportWidth = 24.0f,
        viewportHeight = 24.0f
    ).apply {
        // Traces one closed outline. The shaft runs from x 20 to 7.83 between y 11 and 13. The
        // head's tip sits at (4, 12), reached from (12, 4) and left toward (12, 20).
        val pathBuilder = PathBuilder().apply {
            moveTo(20.0f, 11.0f)
            horizontalLineTo(7.83f)
            lineToRelative(5.59f, -5.59f)
            lineTo(12.0f, 4.0f)
            lineToRelative(-8.0f, 8.0f)
            lineToRelative(8.0f, 8.0f)
            lineToRelative(1.41f, -1.41f)
            lineTo(7.83f, 13.0f)
            horizontalLineTo(20.0f)
            verticalLineToRelative(-2.0f)
            close()
        }
        // Only the black fill paints the shape; with stroke null, the stroke width, cap and join
        // values have no visible effect.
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
 * Holder the screens read the ArrowBack icon from.
 */
object ArrowBackIcon {
    /**
     * Forwards to the lazy ArrowBack, so every read returns the same cached vector.
     */
    val icon: ImageVector get() = ArrowBack
}
