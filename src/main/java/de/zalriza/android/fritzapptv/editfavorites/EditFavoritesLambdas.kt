/*
 * Keeps the composable lambda that draws an ImageVector inside animated content as one shared
 * value, with no content description.
 */
package de.zalriza.android.fritzapptv.editfavorites

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

object EditFavoritesLambdas {
    val animatedImageContent: @Composable AnimatedContentScope.(ImageVector) -> Unit = { target ->
        Image(target, null)
    }
}
