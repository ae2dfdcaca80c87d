/*
 * Draws one channel tile as a fixed-size column: a logo area filled with its background colour,
 * which takes all height left after the name label below it. A tap on the tile calls onClick, and
 * a press on it calls onPress, so a caller gets a signal both at touch down and when a tap
 * completes.
 */
package de.zalriza.android.fritzapptv.tiles

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import de.zalriza.android.fritzapptv.util.ChannelLogoBox
import de.zalriza.android.fritzapptv.util.ChannelNameText

@Composable
fun ChannelItem(
    image: ImageBitmap?,
    name: String,
    size: DpSize,
    logoSize: DpSize,
    logoBackgroundColor: Color,
    labelBackgroundColor: Color,
    labelTextColor: Color,
    labelFontSize: TextUnit = 20.sp,
    onClick: () -> Unit = {},
    onPress: () -> Unit = {},
) {
    Column(
        modifier = Modifier
            .size(size)
            .focusable()
            .pointerInput(onClick, onPress) {
                // pointerInput is keyed on onClick and onPress, so the gesture detector restarts
                // with the new lambdas when either changes; onPress runs at touch down, while
                // onTap runs only after a release that was not cancelled.
                detectTapGestures(
                    onPress = { onPress() },
                    onTap = { onClick() },
                )
            },
    ) {
        ChannelLogoBox(
            image,
            logoSize,
            Modifier.fillMaxSize().weight(1f).background(logoBackgroundColor),
        )
        ChannelNameText(
            name,
            labelTextColor,
            labelBackgroundColor,
            labelFontSize,
        )
    }
}
