package feedback

/**
 * Performs haptic feedback of a [HapticFeedbackType].
 */
interface HapticFeedback {

    fun performHapticFeedback(hapticFeedbackType: HapticFeedbackType)
}
