/*
 * Gives composables read access to the theme values provided by the S4Theme composable. Each
 * getter reads its composition local's current value at the call site, so it can only be called
 * during composition and resolves to the nearest provider above.
 */
package s4.theme

import androidx.compose.runtime.Composable
import app.theme.ColorScheme
import app.theme.LocalColorScheme
import spacing.LocalSpacings
import spacing.Spacings
import typography.LocalTypography
import typography.Typography

object S4Theme {

    @get:Composable
    val colors: ColorScheme
        get() = LocalColorScheme.current

    @get:Composable
    val shapes: Shapes
        get() = S4Shapes.LocalShapes.current

    @get:Composable
    val spacings: Spacings
        get() = LocalSpacings.current

    /** The spacing set under the names older screens read dimensions by. */
    @get:Composable
    val dimensions: Spacings
        get() = LocalSpacings.current

    /**
     * Same spacing set as spacings and dimensions, under another name.
     */
    @get:Composable
    val dimens: Spacings
        get() = LocalSpacings.current

    /**
     * Likewise the same set, again under another name.
     */
    @get:Composable
    val spacing: Spacings
        get() = LocalSpacings.current

    @get:Composable
    val typography: Typography
        get() = LocalTypography.current
}
