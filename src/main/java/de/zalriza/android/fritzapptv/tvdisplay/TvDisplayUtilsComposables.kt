/*
 * Supplies one shared composable lambda that draws the ic_speechbubblecaptions vector drawable as
 * an Icon tinted with the theme's header color.
 */
package de.zalriza.android.fritzapptv.tvdisplay

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import de.zalriza.android.fritzapptv.R
import theme.AppTheme

object TvDisplayUtilsComposables {
	/**
	 * A null contentDescription marks the icon as decorative for accessibility.
	 */
	val composable: @Composable () -> Unit = {
		Icon(
			ImageVector.vectorResource(R.drawable.ic_speechbubblecaptions),
			null,
			tint = AppTheme.colors.header
		)
	}
}
