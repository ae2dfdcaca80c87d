package feedback

/**
 * The haptic feedback types of the platform; each value is the matching
 * android.view.HapticFeedbackConstants constant.
 */
internal object FeedbackTypes {
    val confirm = HapticFeedbackType(16)
    val contextClick = HapticFeedbackType(6)
    val gestureEnd = HapticFeedbackType(13)
    val gestureThresholdActivate = HapticFeedbackType(23)
    val keyboardTap = HapticFeedbackType(3)
    val longPress = HapticFeedbackType(0)
    val reject = HapticFeedbackType(17)
    val segmentFrequentTick = HapticFeedbackType(27)
    val segmentTick = HapticFeedbackType(26)
    val textHandleMove = HapticFeedbackType(9)
    val toggleOff = HapticFeedbackType(22)
    val toggleOn = HapticFeedbackType(21)
    val virtualKey = HapticFeedbackType(1)
}
