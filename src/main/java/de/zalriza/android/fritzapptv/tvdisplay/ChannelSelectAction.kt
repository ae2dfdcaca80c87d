package de.zalriza.android.fritzapptv.tvdisplay

import de.zalriza.android.fritzapptv.Channel

/**
 * Invokes selecting a channel.
 * @property[viewModel] reference to the tv screen fragment view model
 */
internal class ChannelSelectAction(private val viewModel: TvScreenViewModel) : (Any?) -> Unit {

    fun selectChannel(channel: Channel) {
        viewModel.tuneToChannel(channel)
    }

    /**
     * An argument that is not a Channel makes the cast throw ClassCastException.
     */
    override fun invoke(param1: Any?) {
        selectChannel(param1 as Channel)
    }
}
