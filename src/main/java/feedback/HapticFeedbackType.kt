/*
 * Names haptic feedback kinds as an Int wrapped in an inline value class. Each named value in the
 * companion is read from FeedbackTypes through a getter on every access. ViewHapticFeedback
 * compares incoming values against these names.
 */
package feedback

/**
 * Being a value class, equality compares the wrapped Int, so two instances with the same value
 * match in a when branch.
 */
@JvmInline
value class HapticFeedbackType(val value: Int) {
    companion object {
        val confirm: HapticFeedbackType
            get() = FeedbackTypes.confirm
        val contextClick: HapticFeedbackType
            get() = FeedbackTypes.contextClick
        val gestureEnd: HapticFeedbackType
            get() = FeedbackTypes.gestureEnd
        val gestureThresholdActivate: HapticFeedbackType
            get() = FeedbackTypes.gestureThresholdActivate
        val keyboardTap: HapticFeedbackType
            get() = FeedbackTypes.keyboardTap
        val longPress: HapticFeedbackType
            get() = FeedbackTypes.longPress
        val reject: HapticFeedbackType
            get() = FeedbackTypes.reject
        val segmentFrequentTick: HapticFeedbackType
            get() = FeedbackTypes.segmentFrequentTick
        val segmentTick: HapticFeedbackType
            get() = FeedbackTypes.segmentTick
        val textHandleMove: HapticFeedbackType
            get() = FeedbackTypes.textHandleMove
        val toggleOff: HapticFeedbackType
            get() = FeedbackTypes.toggleOff
        val toggleOn: HapticFeedbackType
            get() = FeedbackTypes.toggleOn
        val virtualKey: HapticFeedbackType
            get() = FeedbackTypes.virtualKey
    }
}
