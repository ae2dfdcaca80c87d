package de.zalriza.android.adc.fds.molecules.controls.button

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Shape

/**
 * @suppress
 */
internal data class FdsButtonConfig(
    /** Padding values surrounding the button content to the edge of the button */
    val contentPaddings: PaddingValues,
    val buttonColors: FdsButtonColors,
    /** Shape used to define style of the border (e.g. rounded corner) */
    val buttonShape: Shape
)
