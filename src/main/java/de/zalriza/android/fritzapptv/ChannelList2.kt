package de.zalriza.android.fritzapptv

import de.zalriza.android.fritzapptv.util.getDayStartCalendar

/**
 * Holds the EPG channels. Picks the next channel to fill and saves modified channels round-robin.
 */
open class ChannelList2 {

    open val channels = mutableListOf<Channel2>()
    private var cursor = 0

    open fun addChannel(channel: Channel2) {
        // Fuege einen Sender hinzu
        channels += channel
    }

    open fun setStartTime(startTime: Long) {
        // Setzte die ermittelte Startzeit allen Sendern.
        for (channel in channels) {
            channel.setStartTime(startTime)
        }
    }

    open fun resetChannelStates() {
        for (channel in channels) {
            channel.setFillCount(0)
        }
    }

    /**
     * Scores each channel as day-1 duration + day-2 duration / 2 + fillCount * 90000, plus 180000
     * if the channel is not ready, and returns the lowest. Example: 100000 and 40000 with
     * fillCount 1 score 100000 + 20000 + 90000 = 210000, or 390000 if not ready.
     */
    open fun nextFillChannel(currentChannel: String?): String? {
        // Ermittle die verbleibende Laenge der einzelnen
        // Sender und nimm den Sender mit der kuerzesten
        // verbleibenden Laenge.
        if (channels.isEmpty()) return null
        val date5oClock = getDayStartCalendar().timeInMillis
        // This local shadows the field, so saveEpgChannels' position is untouched. It is -1 for
        // null or an unknown name, so the scan starts at index 0.
        var cursor = indexOfChannel(currentChannel)
        var shortestDuration = Int.MAX_VALUE
        var bestChannel: Channel2? = null
        var loop = 0

        // Visits size - 1 channels (at least one), wrapping at the end. The channel at the start
        // index is not scored.
        do {
            if (++cursor >= channels.size)
                cursor = 0
            val channel = channels[cursor]
            val durations = countDurations(channel, date5oClock)
            var sort = durations[0] + durations[1] / 2 + channel.getFillCount() * 90000
            if (!channel.isReady())
                sort += 180000
            // Strict comparison, so on a tie the first channel visited wins.
            if (sort < shortestDuration) {
                val penalty = if (channel.isReady()) 0 else 180000
                JLog.v(TAG, "fill ${channel.getName()} = ${durations[0]} + ${durations[1]}/2 + ${channel.getFillCount()}*90000 + $penalty = $sort")
                bestChannel = channel
                shortestDuration = sort
            }
        } while (++loop < channels.size - 1)

        // Each pick raises that channel's score by 90000 on the next call, which spreads the
        // fills.
        bestChannel?.setFillCount(bestChannel.getFillCount() + 1)

        return bestChannel?.getName()
    }

    open fun findChannel(name: String?, channelType: ChannelType): Channel2? {
        // Finde einen Sender nach Namen und Typ.
        return channels.find {
            // The name match ignores case and the type must match exactly. The first hit wins.
            it.getName().equals(name, ignoreCase = true) && it.getType() == channelType
        }
    }

    open fun indexOfChannel(name: String?): Int {
        // Hole die Position einers Senders anhand dessen Namens.
        var i = 0
        if(name != null) {
            for (channel in channels) {
                // Unlike findChannel, this match is case-sensitive.
                if (channel.getName() == name)
                    return i
                i += 1
            }
        }
        return -1   // null, not found
    }

    open fun getNextChannel(selectedChannel: Channel2?): Channel2? {
        // Hole den naechsten Sender anhand des selektierten Senders.
        if (selectedChannel != null) {
            // A channel that is not in the list gives index -1, so the first channel is returned.
            // The last channel gives null.
            val index = channels.indexOf(selectedChannel)
            if (index < channels.size - 1)
                return channels[index + 1]
        }
        return null
    }

    open fun getPreviousChannel(selectedChannel: Channel2?): Channel2? {
        // Hole den vorherigen Sender anhand des selektierten Senders.
        if (selectedChannel != null) {
            val index = channels.indexOf(selectedChannel)
            if (index > 0)
                return channels[index - 1]
        }
        return null
    }

    open fun prepareChannels(startTime: Long) {
        // Bereite die Anlage der Sender-Objekte vor.
        for (channel in channels) {
            channel.prepare(startTime)
            // Cleared after preparing, so only later changes count as modified for saving.
            channel.setModified(false)
        }
    }

    /**
     * Saves at most channelsToSaveCount modified channels, or all of them if the count is not
     * positive. The field cursor persists, so each call resumes where the last one stopped.
     */
    open fun saveEpgChannels(startTime: Long, channelsToSaveCount: Int) {
        // Sichere max. channelsToSaveCount Sender-Objekte
        var maxChannelsToSaveCount = channelsToSaveCount
        if (maxChannelsToSaveCount <= 0)
            maxChannelsToSaveCount = channels.size

        // Steht der Cursor hinter dem Ende, setze ihn auf die erste Position.
        if (cursor >= channels.size)
            // The cursor can be past the end if the list changed since the last call.
            cursor = 0

        var savedChannels = 0
        var i = 0
        var size = 0
        // Loop ueber die Sender.
        while (i++ < channels.size && savedChannels < maxChannelsToSaveCount) {
            val channel = channels[cursor++]
            if (cursor >= channels.size)
                cursor = 0
            if (channel.isModified()) {
                savedChannels += 1
                size += channel.save(startTime)
                channel.setModified(false)
            }
        }
        JLog.v(TAG, "save $savedChannels EPG-Channels, ${"%,d".format(size)} Bytes.")
    }

    companion object {
        private val TAG = ChannelList2::class.java

        // Summiert die Sendungsdauern des ersten und des zweiten Tages ab date5oClock.
        private fun countDurations(channel: Channel2, date5oClock: Long): IntArray {
            val durations = intArrayOf(0,0)
            // 86400000 ms = 24 h. Events starting in the first 24 h count for day 1, those in the
            // next 24 h for day 2, and later events are ignored.
            val endTime0 = date5oClock + 86400000L    // 24h
            val endTime1 = date5oClock + 172800000L   // 48h

            // Holds the channel's lock while iterating its events.
            synchronized(channel.getLock()) {
                for (event in channel.getEvents()) {
                    if (event.isStartingWithin(date5oClock, endTime0)) {
                        durations[0] += event.duration
                    } else if (event.isStartingWithin(endTime0, endTime1)) {
                        durations[1] += event.duration
                    }
                }
            }
            return durations
        }
    }
}
