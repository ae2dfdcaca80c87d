/*
 * Provides one shared composable lambda drawing the filled ArrowBack material icon with no content
 * description.
 */
package de.zalriza.android.fritzapptv.tvdisplay

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable

object TvScreenFragmentComposables {
	val composable: @Composable () -> Unit = {
		Icon(Icons.Filled.ArrowBack, null)
	}
}
