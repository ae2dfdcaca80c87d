/*
 * Holds a composable lambda that draws ArrowBackIcon with no accessibility description.
 */
package de.zalriza.android.fritzapptv.hls

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable

import app.icons.ArrowBackIcon

object HlsTvScreenComposables {

    val content: @Composable () -> Unit = {
        Icon(ArrowBackIcon.icon, contentDescription = null)
    }

}
