package de.zalriza.android.fritzapptv.util

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import androidx.compose.foundation.border
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import de.zalriza.android.fritzapptv.JLog
import theme.AppTheme

/**
 * The size of the window area the app may use, in pixels (without the system bars).
 */
@Suppress("DEPRECATION")
fun Context.getScreenSize(): Point {
    val size = Point()
    (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(size)
    return size
}

/**
 * The full size of the display, in pixels, system bars included.
 */
@Suppress("DEPRECATION")
fun Context.getRealScreenSize(): Point {
    val size = Point()
    (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(size)
    return size
}

/**
 * Width and height, e.g. "1080 * 1920".
 */
fun Point.formatSize(): String = "$x * $y"

/**
 * The value with the given number of decimals, e.g. 0.5 with 3 gives "0.500".
 */
fun Float.formatFloat(digits: Int): String = String.format("%.${digits}f", this)

/**
 * Writes each line of the text as its own verbose log entry, so long texts are not cut off.
 */
fun logMultiline(tag: String, text: String) {
    text.lines().forEach { JLog.v(tag, it) }
}

/**
 * Draws a border around the element while it or one of its children has the focus (D-pad use).
 */
fun Modifier.focusBorder(): Modifier = composed {
    var focused by remember { mutableStateOf(false) }
    onFocusChanged { focused = it.hasFocus }
        .then(if (focused) Modifier.border(2.dp, AppTheme.colors.highlight) else Modifier)
}
