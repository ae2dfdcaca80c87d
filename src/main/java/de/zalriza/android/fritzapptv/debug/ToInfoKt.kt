/*
 * Formats window insets as the text "left, top, right, bottom", with each side converted to Dp by
 * asDpRect and shown in its own string form.
 */
package de.zalriza.android.fritzapptv.debug

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpRect

import de.zalriza.android.fritzapptv.tvdisplay.asDpRect

@Composable
fun toInfo(padding: WindowInsets): String = joinValues(padding.asDpRect())

private fun joinValues(rect: DpRect): String {
    val joinValues = "${rect.left}, ${rect.top}, " +
            "${rect.right}, ${rect.bottom}"
    return joinValues
}
