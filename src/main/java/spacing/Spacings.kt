package spacing

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The S4 spacings and dimensions. The themes hand out this one set under spacings, dimensions
 * and dimens; the short names (s, m, tinySpace, ...) read the same steps as the long ones.
 */
@Immutable
data class Spacings(
    val tiny: Dp = 2.dp,
    val extraSmall: Dp = 4.dp,
    val small: Dp = 8.dp,
    val medium: Dp = 16.dp,
    val large: Dp = 24.dp,
    val extraLarge: Dp = 32.dp,
    val huge: Dp = 40.dp,
    val horizontalPadding: Dp = 16.dp,
    val verticalPadding: Dp = 8.dp,
    val itemSpacing: Dp = 8.dp,
    val dividerPadding: Dp = 16.dp,
    val dividerInset: Dp = 16.dp,
    val dividerThickness: Dp = 1.dp,
    val iconIndent: Dp = 72.dp,
    val categoryHeaderHeight: Dp = 48.dp,
    val categoryHeaderBottomPadding: Dp = 8.dp,
    val categoryInfoHeight: Dp = 56.dp,
    val progressStroke: Dp = 4.dp,
    val elevation: Dp = 4.dp,
) {
    val s: Dp get() = small
    val m: Dp get() = medium
    val tinySpace: Dp get() = extraSmall
    val regularSpace: Dp get() = medium
    val padding: Dp get() = medium
    val itemPadding: Dp get() = medium
}

val defaultSpacings = Spacings()

val LocalSpacings = staticCompositionLocalOf { defaultSpacings }
