package de.zalriza.android.fritzapptv.tvdisplay

/**
 * Holds the video or audio queue levels of a [PacketCounterModel].
 */
class QueueLevel(var fill: Int, var max: Int, var high: Int) {
    companion object {
        /**
         * Every empty() call returns this same instance, shared by all holders.
         */
        private val EMPTY: QueueLevel = QueueLevel(0, 0 ,0);
        fun empty() = EMPTY;
    }

}
