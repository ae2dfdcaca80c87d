/*
 * Holds the channel list screen's state on top of the shared TvData. The constructor registers a
 * forwarder on TvData, so a property change with id 9 copies TvData's current channel list index
 * into channelListIndex. onCleared removes the forwarder and cleans the EPG. Factory builds the
 * model from the TvData and AppPreferences it holds.
 */
package de.zalriza.android.fritzapptv.main

import android.content.res.Configuration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import viewmodel.ObservableViewModel
import app.databinding.bdLazy

import de.zalriza.android.fritzapptv.AppPreferences
import de.zalriza.android.fritzapptv.Channel
import de.zalriza.android.fritzapptv.TvData
import de.zalriza.android.fritzapptv.saveEpgAsync
import de.zalriza.android.fritzapptv.util.PropertyChangedForwarder

class ChannelListViewModel(
    private val tvData: TvData = TvData.getInstance(),
    private val config: AppPreferences = AppPreferences.instance
) : ObservableViewModel() {
    var errorMessageId by bdLazy(0)

    var channelListIndex by bdLazy(tvData.currentChannellistIndex)

    var initialChannel: Channel? by bdLazy(null)

    /**
     * Only id 9 is acted on, and every other id TvData reports is ignored.
     */
    private val propertyCallback = PropertyChangedForwarder { _, id ->
        if (id == 9) {
            channelListIndex = tvData.currentChannellistIndex
        }
    }

    /**
     * Registering here ties the callback to this model's lifetime, so onCleared has to remove it
     * or TvData keeps a reference to a cleared model.
     */
    init {
        tvData.addOnPropertyChangedCallback(propertyCallback)
    }

    val currentChannel: Channel?
        get() = tvData.currentChannel

    /**
     * Unregisters first so no forwarded change reaches the model while the EPG is being cleaned.
     */
    override fun onCleared() {
        tvData.removeOnPropertyChangedCallback(propertyCallback)
        tvData.cleanEpg()
        super.onCleared()
    }

    fun openChannelList() {
        saveEpgAsync(10)
    }

    var portrait = false

    class Factory(
        private val tvdata: TvData = TvData.getInstance(),
        private val config: AppPreferences = AppPreferences.instance
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked, so create returns a ChannelListViewModel whatever modelClass is
         * asked for.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ChannelListViewModel(tvdata, config) as T
        }
    }

    /**
     * Any orientation other than portrait, for example ORIENTATION_LANDSCAPE or
     * ORIENTATION_UNDEFINED, sets portrait to false.
     */
    fun updateOrientation(configuration: Configuration) {
        portrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }
}
