/*
 * Shows stream packet counters and signal and video details inside a FrameLayout by inflating a
 * data-bound layout whose binding observes one PacketcounterState. Callers push values through the
 * setters, each writing one observable property of that state, so the bound layout refreshes.
 * Point values are copied coordinate by coordinate into the state's own Point objects, which raise
 * a change notification by numeric field id only when the coordinates differ.
 */
package de.zalriza.android.fritzapptv.tvdisplay

import databinding.ItemPacketcounterBinding
import databinding.bindable

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.DataBindingUtil

import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.util.isDebugMode

class PacketcounterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * A single state instance is handed to the binding in init and written by every setter for the
     * lifetime of the view.
     */
    private val state = PacketcounterState()

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing true for attachToRoot adds the inflated layout as a child of this FrameLayout.
        DataBindingUtil.inflate<ItemPacketcounterBinding>(inflater, R.layout.item_packetcounter, this, true).setState(
                state)
    }

    fun setTotal(value: Int) {
        state.total = value
    }

    fun setVideo(value: Int) {
        state.video = value
    }

    fun setAudio(value: Int) {
        state.audio = value
    }

    fun setCorrupt(value: Int) {
        state.corrupt = value
    }

    fun setCorruptTsCc(value: Int) {
        state.corruptTsCc = value
    }

    fun setCorruptPesSize(value: Int) {
        state.corruptPesSize = value
    }

    /**
     * Only x and y are read, so the caller's Point is never kept and later changes to it have no
     * effect.
     */
    fun setAspectRatio(value: Point) {
        state.setAspectRatio(value.x, value.y)
    }

    fun setCorruptRtpOrder(value: Int) {
        state.corruptRtpOrder = value
    }

    fun setPower(value: String?) {
        state.power = value
    }

    fun setNoiseRatio(value: String?) {
        state.noiseRatio = value
    }

    fun setVideoResolution(value: Point) {
        state.setVideoResolution(value.x, value.y)
    }

    fun setVideoQueueInfo(value: String?) {
        // The property is non-null, so null is stored as an empty string.
        state.videoQueueInfo = value ?: ""
    }

    fun setAudioQueueInfo(value: String?) {
        state.audioQueueInfo = value ?: ""
    }

    internal class PacketcounterState : BaseObservable() {
        @get:Bindable var total: Int by bindable(0)
        @get:Bindable var video: Int by bindable(0)
        @get:Bindable var audio: Int by bindable(0)
        @get:Bindable var corrupt: Int by bindable(0)
        @get:Bindable var corruptTsCc: Int by bindable(0)
        @get:Bindable var corruptPesSize: Int by bindable(0)
        @get:Bindable var corruptRtpOrder: Int by bindable(0)
        /**
         * Unlike the queue-info strings, these accept null and stay null until set.
         */
        @get:Bindable var power: String? by bindable<String?>(null)
        @get:Bindable var noiseRatio: String? by bindable<String?>(null)
        /**
         * These are val, so their Point instances are never replaced; the set methods below mutate
         * them in place and send their own notifications.
         */
        @get:Bindable val videoResolution: Point by bindable(Point())
        @get:Bindable val aspectRatio: Point by bindable(Point())

        @get:Bindable var videoQueueInfo: String by bindable("")
        @get:Bindable var audioQueueInfo: String by bindable("")

        /**
         * Reported to the layout as a bindable property, but its value comes from isDebugMode on
         * every read and no change notification is raised for it.
         */
        @Bindable
        fun isDebuggable(): Boolean {
            return isDebugMode()
        }

        internal fun setAspectRatio(x: Int, y: Int) {
            // Equal coordinates are skipped, so setting (16, 9) twice notifies the binding only
            // once.
            if (!aspectRatio!!.equals(x, y)) {
                aspectRatio!!.x = x
                aspectRatio!!.y = y

                notifyPropertyChanged(5)
            }
        }

        internal fun setVideoResolution(x: Int, y: Int) {
            // Same in-place update as setAspectRatio, under a different field id.
            if (!videoResolution!!.equals(x, y)) {
                videoResolution!!.x = x
                videoResolution!!.y = y

                notifyPropertyChanged(124)
            }
        }
    }
}
