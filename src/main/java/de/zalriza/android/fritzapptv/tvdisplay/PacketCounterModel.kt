/*
 * Holds a stream's packet counters, signal readings, video format and queue levels as Compose
 * state, so a composable that reads them redraws after an assignment. update copies a counter
 * array into the counters and queues, setSignal sets the two signal strings, and reset zeroes the
 * counters, empties the queues and blanks the signal strings.
 */
package de.zalriza.android.fritzapptv.tvdisplay

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class PacketCounterModel {
    /**
     * Update all counters.
     *
     * @param counter the new packet counter values.
     */
    fun update(counter: IntArray) {
            // The array needs at least 13 entries in this order: indexes 0 to 6 hold the counters,
            // 7 to 9 the video queue and 10 to 12 the audio queue, each as fill, max, high. A
            // shorter array throws ArrayIndexOutOfBoundsException after the earlier fields have
            // already been set.
            this.total = counter[0]
            this.video = counter[1]
            this.audio = counter[2]
            this.corrupt = counter[3]
            this.tscc = counter[4]
            this.pessize = counter[5]
            this.rtpOrder = counter[6]
            // A new QueueLevel is assigned instead of changing fill, max and high in place,
            // because only an assignment to the state property notifies readers.
            this.videoQueue = QueueLevel(
                counter[7],
                counter[8],
                counter[9],
            )
            this.audioQueue = QueueLevel(
                counter[10],
                counter[11],
                counter[12])
    }
    /**
     * Update values signal quality values.
     *
     * @param signalPower the new power level.
     * @param signalNoiseRatio the new signal/noise ratio.
     */
    fun setSignal(signalPower: String, signalNoiseRatio: String) {
        this.power = signalPower
        this.snr = signalNoiseRatio
    }
    fun reset() {
        this.total = 0
        this.video = 0
        this.audio = 0
        this.corrupt = 0
        this.tscc = 0
        this.pessize = 0
        this.rtpOrder = 0
        this.videoQueue = QueueLevel.Companion.empty()
        this.audioQueue = QueueLevel.Companion.empty()
        this.snr = ""
        this.power = ""
    }
    /**
     * Each property is backed by snapshot state, so reading it during composition subscribes that
     * composable to later writes.
     */
    var total by mutableIntStateOf(0)
    var audio by mutableIntStateOf(0)
    var video by mutableIntStateOf(0)
    var corrupt by mutableIntStateOf(0)
    var tscc by mutableIntStateOf(0)
    var pessize by mutableIntStateOf(0)
    var rtpOrder by mutableIntStateOf(0)
    var snr by mutableStateOf("")
    var power by mutableStateOf("")
    var videoResolution by mutableStateOf(Pair(0, 0))
    var aspectRatio by mutableStateOf(Pair(0, 0))
    var videoQueue by mutableStateOf(QueueLevel.Companion.empty())
    var audioQueue by mutableStateOf(QueueLevel.Companion.empty())
}
