package de.zalriza.android.adc.fds.molecules.controls.button

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * @suppress
 * This node defines a custom indication on [androidx.compose.foundation.indication] to draw our custom focus border
 * around the clickable container node
 */
internal class CustomFocusIndicationNode(
    private val interactionSource: InteractionSource,
    private val primaryColor: Color,
    private val secondaryColor: Color,
    private val pressedColor: Color,
    private val focusShadowColor: Color,
    private val focusBorderWidth: Dp?
) : Modifier.Node(), DrawModifierNode {

    /**
     * Backed by snapshot state so that reads in draw make the node redraw whenever the collector
     * changes a flag.
     */
    private var focusedState by mutableStateOf(false)
    private val isFocused: Boolean get() = focusedState

    private var pressedState by mutableStateOf(false)
    private val isPressed: Boolean get() = pressedState

    private var hoveredState by mutableStateOf(false)
    private val isHovered: Boolean get() = hoveredState

    private fun updateFocused(focused: Boolean) {
        focusedState = focused
    }

    private fun updateHovered(hovered: Boolean) {
        hoveredState = hovered
    }

    private fun updatePressed(pressed: Boolean) {
        pressedState = pressed
    }

    override fun onAttach() {
        super.onAttach()
        // Runs in the node's coroutineScope, which is cancelled on detach. The lists are created
        // inside the launch, so every attach starts with no active interactions.
        coroutineScope.launch {
            val hoverInteractions = mutableListOf<HoverInteraction.Enter>()
            val pressInteractions = mutableListOf<PressInteraction.Press>()
            val focusInteractions = mutableListOf<FocusInteraction.Focus>()

            // Create a collector to collect all interactions into three groups: press interaction, hover interaction
            // (which is mapped to our rules for a focused state) and focus interaction (which is mapped to our rules
            // for a hovered state).
            val interactionCollector = InteractionCollector(pressInteractions, focusInteractions, hoverInteractions, this@CustomFocusIndicationNode)

            // collect suspends for as long as the node is attached, so nothing placed after it in
            // this coroutine would run.
            interactionSource.interactions.collect(interactionCollector)
        }
    }

    override fun ContentDrawScope.draw() {
        // Example at density 2: fourDpPx is 8, so a focused 100x40 box draws its background at (4,
        // 4) with size 92x32, a 4px inset on each side.
        val fourDpPx = 4.dp.toPx()
        val offsetFocus = Offset(fourDpPx / 2, fourDpPx / 2)
        val sizeDecreasedByOffset = Size(this.size.width - fourDpPx, this.size.height - fourDpPx)

        /**
         * Background brush of the button:
         * - is pressed -> gradient from the pressed color to the primary color
         * - is hovered -> secondary color
         * - else primary color
         */
        val borderBrush = when {
            // Press is checked first, so a button that is both pressed and hovered shows the
            // pressed gradient.
            isPressed -> {
                // Updates with a gradient when pressed on a button.
                Brush.verticalGradient(colors = listOf(pressedColor, primaryColor))
            }
            isHovered -> {
                // Updates with the secondary color when hovered on a button
                Brush.verticalGradient(colors = listOf(secondaryColor, secondaryColor))
            }
            else -> {
                // Otherwise just keeps the primary color
                Brush.verticalGradient(colors = listOf(primaryColor, primaryColor))
            }
        }

        // When focused, the background is shrunk by the 4dp inset.
        if (focusBorderWidth == null) {
            // drawCircle centres in the node's bounds. With minDimension 40 and fourDpPx 8 the
            // radius is 20 unfocused and 16 focused.
            drawCircle(
                brush = borderBrush,
                radius = (if (isFocused) this.size.minDimension.minus(fourDpPx) else this.size.minDimension) / 2
            )
        } else {
            // focusBorderWidth serves as the corner radius here, not as a stroke width.
            drawRoundRect(
                brush = borderBrush,
                topLeft = if (isFocused) offsetFocus else Offset.Zero,
                size = if (isFocused) sizeDecreasedByOffset else this.size,
                cornerRadius = CornerRadius(
                    x = focusBorderWidth.toPx(),
                    y = focusBorderWidth.toPx()
                )
            )
        }

        // When focused, a 1dp border in the focus shadow color is drawn around the shrunk background.
        if (isFocused && focusBorderWidth != null) {
            // The 1dp stroke is centred on the inset outline, so it straddles the edge of the
            // shrunk background.
            drawRoundRect(
                color = focusShadowColor,
                topLeft = offsetFocus,
                size = sizeDecreasedByOffset,
                cornerRadius = CornerRadius(
                    x = focusBorderWidth.toPx(),
                    y = focusBorderWidth.toPx()
                ),
                style = Stroke(
                    width = 1.dp.toPx()
                )
            )
        } else if (isFocused && focusBorderWidth == null) {
            drawCircle(
                color = focusShadowColor,
                radius = (this.size.minDimension.minus(fourDpPx)) / 2,
                style = Stroke(
                    width = 1.dp.toPx()
                )
            )
        }
        // Content is drawn last so it sits above both the background and the focus ring.
        drawContent()
    }

    /**
     * Collector for the different interactions.
     */
    private class InteractionCollector(
        private val pressInteractions: MutableList<PressInteraction.Press>,
        private val focusInteractions: MutableList<FocusInteraction.Focus>,
        private val hoverInteractions: MutableList<HoverInteraction.Enter>,
        private val node: CustomFocusIndicationNode
    ) : FlowCollector<Interaction> {
        /**
         * Each list holds start interactions that have not ended yet. Overlapping presses
         * therefore keep the button pressed until every one has been released or cancelled. An end
         * whose start was never recorded removes nothing.
         */
        override suspend fun emit(value: Interaction) {
            // Hover and focus are mapped in reverse: focus interactions drive the hovered state and hover
            // interactions drive the focused state.
            when (value) {
                is PressInteraction.Press -> pressInteractions.add(value)
                is PressInteraction.Release -> pressInteractions.remove(value.press)
                is PressInteraction.Cancel -> pressInteractions.remove(value.press)
                is FocusInteraction.Focus -> focusInteractions.add(value)
                is FocusInteraction.Unfocus -> focusInteractions.remove(value.focus)
                is HoverInteraction.Enter -> hoverInteractions.add(value)
                is HoverInteraction.Exit -> hoverInteractions.remove(value.enter)
            }
            // Whenever a new state is reached the states get also updated (updateHovered, ...) which will trigger a
            // re-draw event of this node.
            node.updateHovered(focusInteractions.isNotEmpty())
            // All three flags are rewritten on every event, including unmatched interaction types,
            // which only re-assert the current values.
            node.updatePressed(pressInteractions.isNotEmpty())
            node.updateFocused(hoverInteractions.isNotEmpty())
        }
    }
}
