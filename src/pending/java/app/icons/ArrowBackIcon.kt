package app.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.o_2

import units.Dimension

/**
 * Built on first access and then reused. The 24 by 24 viewport equals the default size, so one
 * path unit maps to one size unit.
 */
val ArrowBack: ImageVector by lazy {
    ImageVector.Builder(
        name = "ArrowBack",
        defaultWidth = Dimension.of(24.0f),
        defaultHeight = Dimension.of(24.0f),
        viewportWidth = 24.0f,
        viewportHeight = 24.0f
    ).apply {
        val pathBuilder = PathBuilder().apply {
            j(20.0f, 11.0f)
            f(7.83f)
            i(5.59f, -5.59f)
            h(12.0f, 4.0f)
            i(-8.0f, 8.0f)
            i(8.0f, 8.0f)
            i(1.41f, -1.41f)
            h(7.83f, 13.0f)
            f(20.0f)
            l(-2.0f)
            b()
        }
        // Filled and not stroked; the stroke settings take no effect while stroke is null.
        addPath(
            pathBuilder.e(),
            pathFillType = o_2.a(),
            name = "",
            fill = SolidColor(Color.a()),
            fillAlpha = 1.0f,
            stroke = null,
            strokeAlpha = 1.0f,
            strokeLineWidth = 1.0f,
            strokeLineCap = StrokeCap.a(),
            strokeLineJoin = StrokeJoin.a(),
            strokeLineMiter = 1.0f
        )
    }.f()
}
