package de.zalriza.android.adc.fds.molecules.controls.button

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.unit.Dp

/**
 * @suppress
 *
 * @param primaryColor button primary background color.
 * @param secondaryColor button background color while hovered.
 * @param pressedColor button pressed color.
 * @param focusShadowColor button focus border color.
 * @param focusBorderWidth corner radius of the border (null value means the border will be a full circle / rounded button).
 */
internal class FdsButtonIndication(
    private val primaryColor: Color,
    private val secondaryColor: Color,
    private val pressedColor: Color,
    private val focusShadowColor: Color,
    private val focusBorderWidth: Dp?
) : IndicationNodeFactory {
    /**
     * Called for each interaction source, so every button gets its own node with its own press,
     * hover and focus state.
     */
    override fun create(interactionSource: InteractionSource): DelegatableNode {
        return CustomFocusIndicationNode(
            interactionSource,
            primaryColor,
            secondaryColor,
            pressedColor,
            focusShadowColor,
            focusBorderWidth
        )
    }

    /**
     * Compares all five constructor values, so a factory passed again on recomposition with equal
     * values lets Compose keep the existing node instead of creating a new one.
     */
    override fun equals(other: Any?): Boolean {
        if (other is FdsButtonIndication) {
            return other.primaryColor == primaryColor &&
                    other.secondaryColor == secondaryColor &&
                    other.pressedColor == pressedColor &&
                    other.focusShadowColor == focusShadowColor &&
                    other.focusBorderWidth == focusBorderWidth
        }

        return false
    }

    /**
     * The sum stays consistent with equals, because equal factories always sum to the same value.
     * A null width adds 0.
     */
    override fun hashCode(): Int {
        return primaryColor.hashCode() +
                secondaryColor.hashCode() +
                pressedColor.hashCode() +
                focusShadowColor.hashCode() +
                (focusBorderWidth?.hashCode() ?: 0)
    }
}
