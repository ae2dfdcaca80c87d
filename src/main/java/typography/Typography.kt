/*
 * Defines the app's text styles with default sizes and weights and provides them to Compose
 * through a static composition local. Every alias getter reads a constructor property at the time
 * of the call. A copy that replaces a base style therefore also changes each alias that points to
 * it.
 */
package typography

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The S4 text styles. Screens of different versions read them under different names; those
 * names are getters onto the same few styles.
 */
@Immutable
data class Typography(
    val h1: TextStyle = TextStyle(fontSize = 28.sp, fontWeight = FontWeight.Medium),
    val headline: TextStyle = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Medium),
    val title: TextStyle = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Medium),
    val titleMedium: TextStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Medium),
    val body: TextStyle = TextStyle(fontSize = 16.sp),
    val bodyMedium: TextStyle = TextStyle(fontSize = 14.sp),
    val caption: TextStyle = TextStyle(fontSize = 12.sp),
    val button: TextStyle = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Medium),
) {
    val fritzAppTvLargeTitle: TextStyle get() = h1
    val headerLarge: TextStyle get() = headline
    /**
     * header, h6, screenTitle, appBarTitle, titleStyle and large all return title. copy(title =
     * TextStyle(fontSize = 22.sp)) changes all six to 22 sp.
     */
    val header: TextStyle get() = title
    val h6: TextStyle get() = title
    val screenTitle: TextStyle get() = title
    val appBarTitle: TextStyle get() = title
    val titleStyle: TextStyle get() = title
    val large: TextStyle get() = title
    val body1: TextStyle get() = body
    val bodyLarge: TextStyle get() = body
    val bodyStyle: TextStyle get() = body
    val subtitle: TextStyle get() = bodyMedium
    val fritzAppTvBody2: TextStyle get() = bodyMedium
    val label: TextStyle get() = bodyMedium
    /**
     * bodySmall, small and categoryInfo return caption, so all three are 12 sp unless caption is
     * replaced.
     */
    val bodySmall: TextStyle get() = caption
    val small: TextStyle get() = caption
    val categoryInfo: TextStyle get() = caption
    val categoryHeader: TextStyle get() = button
    val tabLabel: TextStyle get() = button
    val buttonStyle: TextStyle get() = button
}

/**
 * One shared instance with the defaults, used wherever no other Typography is provided.
 */
val defaultTypography = Typography()

/**
 * A static local is not tracked by readers. Providing a different Typography therefore recomposes
 * the whole content below the provider, not only the places that read it.
 */
val LocalTypography = staticCompositionLocalOf { defaultTypography }
