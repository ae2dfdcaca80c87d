/*
 * Holds a composable lambda that draws MoreVertIcon tinted white, with "Menu" as its accessibility
 * description.
 */
package de.zalriza.android.fritzapptv.hls

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import app.icons.MoreVertIcon

object UtilsComposables {

    val content: @Composable () -> Unit = {
        Icon(
            MoreVertIcon.icon,
            contentDescription = "Menu",
            tint = Color.White
        )
    }
}
