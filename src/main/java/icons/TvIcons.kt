package icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

/**
 * The segment icons of the channel source switch, plain shapes: a globe for online (HLS) TV and a
 * screen for cable (DVB-C) TV.
 */
val OnlineTvIcon: ImageVector by lazy {
    icon("OnlineTv") {
        moveTo(12f, 2f)
        arcToRelative(10f, 10f, 0f, true, true, 0f, 20f)
        arcToRelative(10f, 10f, 0f, true, true, 0f, -20f)
        close()
    }
}

val CableTvIcon: ImageVector by lazy {
    icon("CableTv") {
        moveTo(2f, 4f)
        lineTo(22f, 4f)
        lineTo(22f, 18f)
        lineTo(2f, 18f)
        close()
        moveTo(8f, 20f)
        lineTo(16f, 20f)
        lineTo(16f, 22f)
        lineTo(8f, 22f)
        close()
    }
}

private fun icon(name: String, path: PathBuilder.() -> Unit): ImageVector =
    ImageVector.Builder(name = name, defaultWidth = 24.dp, defaultHeight = 24.dp, viewportWidth = 24f, viewportHeight = 24f)
        .addPath(PathBuilder().apply(path).nodes, fill = SolidColor(Color.Black))
        .build()
