/*
 * Offers a reusable composable lambda that draws the ic_tv_play_24 drawable as a Material Icon
 * with no content description.
 */
package de.zalriza.android.fritzapptv.epgpager

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import de.zalriza.android.fritzapptv.R

object PlayIconComposables {
    val playIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_tv_play_24),
            contentDescription = null
        )
    }
}
