/*
 * Plays haptic feedback on the wrapped view. Each named HapticFeedbackType is translated into an
 * Int constant, and that constant is passed to ViewCompat.performHapticFeedback.
 */
package feedback

import android.view.View
import androidx.core.view.ViewCompat

class ViewHapticFeedback(private val view: View) : HapticFeedback {

    override fun performHapticFeedback(hapticFeedbackType: HapticFeedbackType) {
        // Branches match by value equality against the companion getters. Any type whose Int
        // matches none of them maps to -1.
        fun HapticFeedbackType.valueToConstant() = when (this) {
            HapticFeedbackType.confirm -> 16
            HapticFeedbackType.contextClick -> 6
            HapticFeedbackType.gestureEnd -> 13
            HapticFeedbackType.gestureThresholdActivate -> 23
            HapticFeedbackType.keyboardTap -> 3
            HapticFeedbackType.longPress -> 0
            HapticFeedbackType.reject -> 17
            HapticFeedbackType.segmentFrequentTick -> 27
            HapticFeedbackType.segmentTick -> 26
            HapticFeedbackType.textHandleMove -> 9
            HapticFeedbackType.toggleOff -> 22
            HapticFeedbackType.toggleOn -> 21
            HapticFeedbackType.virtualKey -> 1
            else -> -1
        }

        ViewCompat.performHapticFeedback(view, hapticFeedbackType.valueToConstant())
    }
}
