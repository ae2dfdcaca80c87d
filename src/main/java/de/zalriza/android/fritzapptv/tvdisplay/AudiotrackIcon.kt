/*
 * Builds the note icon on its first read and keeps it in a file-level variable, so later reads
 * return the same ImageVector.
 */
package de.zalriza.android.fritzapptv.tvdisplay

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector

private var audiotrack: ImageVector? = null

/**
 * A plain note shape, standing in for Icons.Filled.Audiotrack, which only material-icons-extended
 * holds.
 */
internal val Icons.Filled.Audiotrack: ImageVector
    get() = audiotrack ?: materialIcon(name = "Filled.Audiotrack") {
        // From (12,3) the stem runs down to (12,13.55) and curves round a head centred near
        // (10,17) to (14,17). It climbs to (14,7), and the flag spans x 14 to 18 up to y 3 before
        // closing.
        materialPath {
            moveTo(12f, 3f)
            verticalLineToRelative(10.55f)
            curveTo(11.41f, 13.21f, 10.73f, 13f, 10f, 13f)
            curveTo(7.79f, 13f, 6f, 14.79f, 6f, 17f)
            reflectiveCurveTo(7.79f, 21f, 10f, 21f)
            reflectiveCurveTo(14f, 19.21f, 14f, 17f)
            verticalLineTo(7f)
            horizontalLineToRelative(4f)
            verticalLineTo(3f)
            close()
        }
    }.also { audiotrack = it }
