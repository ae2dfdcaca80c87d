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
val ArrowDropDown: ImageVector by lazy {
    ImageVector.Builder(
        name = "ArrowDropDown",
        defaultWidth = Dimension.of(24.0f),
        defaultHeight = Dimension.of(24.0f),
        viewportWidth = 24.0f,
        viewportHeight = 24.0f
    ).apply {
        val pathBuilder = PathBuilder().apply {
            j(7.0f, 10.0f)
            i(5.0f, 5.0f)
            i(5.0f, -5.0f)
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
