/*
 * A mutable list of TV channels that hands every MutableList operation to a private ArrayList and
 * adds channel helpers on top. Lists come from an m3u playlist through parseM3u or from JSON
 * through fromJson, and toJson writes them back as a plain JSON array. The helpers search by name,
 * type or normalized name, sort with the companion comparator, copy favorite flags from a stored
 * list, and step to neighbouring channels.
 */
package de.zalriza.android.fritzapptv

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.ArrayList

/**
 * Eine veränderbare Liste von TV-Sendern.
 *
 * Für alle rein lesenden Zugriffe verhält sich eine ChannelList wie eine `List<Channel>`, d.h.
 *
 * ```
 * channelList[3] // gibt Channel an Position 3 zurück (oder eine IndexOutOfBoundsException)
 * for (channel in channelList) { ... } // iterieren über die ChannelList
 * channelList.size // Anzahl der Sender
 * ...
 * ```
 */
class ChannelList @JvmOverloads constructor(initial: List<Channel>? = null) :
    MutableList<Channel> {

    /**
     * The backing store is declared before the init block, so it already exists when the
     * constructor adds the initial channels.
     */
    private val channels: MutableList<Channel> = ArrayList()

    init {
        if (initial != null) {
            addAll(initial)
        }
    }

    override val size: Int get() = channels.size

    override fun removeAt(index: Int) = channels.removeAt(index)
    override fun remove(element: Channel) = channels.remove(element)

    override fun set(index: Int, element: Channel) = channels.set(index, element)
    /**
     * Sorts in place, putting TV before radio and then ordering by sorting rank, normalized name
     * and HD first, as CHANNEL_ORDER defines.
     */
    fun sortChannels() = channels.sortWith(CHANNEL_ORDER)
    override fun clear() = channels.clear()
    override fun contains(element: Channel) = channels.contains(element)
    override fun containsAll(elements: Collection<Channel>) = channels.containsAll(elements)
    override fun addAll(elements: Collection<Channel>) = channels.addAll(elements)
    override fun addAll(index: Int, elements: Collection<Channel>) = channels.addAll(index, elements)
    override fun add(index: Int, element: Channel) = channels.add(index, element)
    override fun add(element: Channel) = channels.add(element)
    fun refreshPositions() {
        // Each channel's sibling is set to whatever findMatchIn returns when searched against this
        // whole list, which includes the channel itself.
        forEach { channel -> channel.setSibling(channel.findMatchIn(this)) }
    }

    override fun indexOf(element: Channel) = channels.indexOf(element)
    override fun isEmpty() = channels.isEmpty()
    override fun iterator() = channels.iterator()
    override fun lastIndexOf(element: Channel) = channels.lastIndexOf(element)


    override fun listIterator() = channels.listIterator()

    override fun listIterator(index: Int) = channels.listIterator(index)

    override fun removeAll(elements: Collection<Channel>) =
        channels.removeAll(elements)

    override fun retainAll(elements: Collection<Channel>) =
        channels.retainAll(elements)


    override fun subList(fromIndex: Int, toIndex: Int): MutableList<Channel> =
        channels.subList(fromIndex, toIndex)


    override fun get(index: Int) = channels[index]

    /**
     * Both name lookups compare the exact name and return the first hit in list order, or null
     * when none matches.
     */
    fun findByName(name: String) = firstOrNull { it.getName() == name }
    fun findByNameAndType(name: String, type: ChannelType) =
        firstOrNull { it.getName() == name && it.getChannelType() == type }

    // Sucht den Sender mit dem normalisierten Namen [siblingName]
    fun findByKey(siblingName: String) = firstOrNull { it.getNormalizedName() == siblingName }


    /**
     * Übernimmt den Favoritenstatus der Sender aus [preferenceChannels] für alle
     * passenden Sender dieser Liste. Alle übrigen Sender sind danach keine Favoriten.
     */
    fun applyPreferences(preferenceChannels: ChannelList) {
        // Favoritenstatus aller Sender zurücksetzen
        forEach { channel ->
            channel.setFavorite(false)
        }

        // Every channel matching a preference channel takes that channel's flag. When several
        // preference channels match the same channel, the last one in preferenceChannels wins.
        for (channel in preferenceChannels) {
            // Passende Sender sammeln; diese übernehmen den Favoritenstatus
            // aus der preferenceList.
            ChannelList(filter { it.matchesChannel(channel) }).forEach { it ->
                it.setFavorite(channel.isFavorite())
            }
        }

    }

    fun markAllEnabled() {
        // Flags every channel for a logo update.
        forEach { it.setUpdateLogo(true) }
    }

    /**
     * The list is serialized as a plain JSON array of channels, which fromJson reads back.
     */
    fun toJson(): String = Json.encodeToString<List<Channel>>(this)


    /**
     * Mehrzeilige Textdarstellung, eine Zeile je Sender.
     */
    fun toDisplayString(): String {
        val builder = StringBuilder()
        // Indices start at zero and are padded to two digits, so the fourth channel prints as 03.
        // followed by the channel's toString. From index 100 on, the number simply grows wider.
        forEachIndexed { index, channel ->
            builder.append(String.format("%02d. %s", index, channel))
            builder.append('\n')
        }
        return builder.toString()
    }

    fun getNext(channel: Channel): Channel? {

        // indexOf uses equals and finds the first occurrence. An absent channel or the last one
        // yields null; for example, with size 5, index 4 has no successor.
        val currentIndex = indexOf(channel)
        return if (currentIndex == -1 || currentIndex >= size - 1) {
            return null
        } else this[currentIndex + 1]

    }

    fun getPrevious(channel: Channel): Channel? {

        // Absent channels and the channel at index 0 have no predecessor.
        val currentIndex = indexOf(channel)
        return if (currentIndex == -1 || currentIndex <= 0) {
            return null
        } else this[currentIndex - 1]

    }

    companion object {

        /**
         * Vergleichsfunktion zum Sortieren der Sender.
         */
        private val CHANNEL_ORDER = Comparator<Channel> { lhsChannel, rhsChannel ->
            /**
             * Sender-Sortierung.
             *
             * - erst Fernsehkanäle, dann Radiosender
             * - nach Sortierindex
             * - bei gleichem Sortierindex:
             * -- Name-normalisiert alphabetisch
             * -- bei gleichem Namen kommen HD-Sender vor Nicht-HD-Sendern
             */
            if (!lhsChannel.isRadioChannel() && rhsChannel.isRadioChannel()) {
                // Ensure TV channels come first
                -1
            } else if (lhsChannel.isRadioChannel() && !rhsChannel.isRadioChannel()) {
                // Ensure radio channels come last
                1
            } else {
                // Within the same group, the lower sorting rank comes first. Equal ranks fall back
                // to a case-sensitive String.compareTo of the normalized names and then put HD
                // ahead of non-HD; the result is 0 only if all three tie.
                val l = lhsChannel.getSortingRank()
                val r = rhsChannel.getSortingRank()
                when {
                    (l == r) ->
                        lhsChannel.getNormalizedName().compareTo(rhsChannel.getNormalizedName()).let { res ->
                            when {
                                (res != 0) -> res

                                (lhsChannel.isHdChannel() && !rhsChannel.isHdChannel()) -> -1

                                (!lhsChannel.isHdChannel() && rhsChannel.isHdChannel()) -> 1

                                else -> res
                            }
                        }

                    (l < r) -> -1

                    else -> 1
                }

            }
        }

        /**
         * Reads an m3u playlist into channels that all get the given type. A null text yields an
         * empty list.
         */
        fun parseM3u(m3u: String?, type: ChannelType = ChannelType.TVSD): ChannelList {
            val channels = ChannelList()
            if (m3u != null) {
                var name = ""
                // Lines are trimmed, so Windows line endings leave no trailing carriage return
                // behind.
                m3u.split("\n").map { it.trim() }.forEachIndexed { index, fixLine ->
                    if (index == 0) { // 1.Zeile prüfen
                        if (!fixLine.equals("#EXTM3U", ignoreCase = true)) {
                            // This returns from parseM3u itself, not just from the lambda, so a
                            // text without the #EXTM3U header gives an empty list.
                            return channels
                        }
                    } else if (fixLine.startsWith("#EXTINF:")) {
                        // Remembers the text after the first comma as the pending name. A line
                        // without a comma leaves it empty.
                        name = fixLine.cleanName()
                    } else if ((fixLine.startsWith("rtsp://") || fixLine.startsWith("rtp://") || fixLine.startsWith("http"))
                        && name.isNotEmpty()
                    ) {
                        channels.add(Channel(name, type, url = fixLine))
                        name = ""
                    }
                }
            }
            return channels

        }


        fun fromJson(json: String): ChannelList {
            // An empty string is read as an empty array instead of failing to parse.
            val channels =
                Json.decodeFromString<List<Channel>>(json.ifEmpty { "[]" })
            return ChannelList(channels)
        }


        fun logChannels(titel: String, channels: ChannelList?) {
            // Only the title and the channel count are logged, not the channels themselves.
            if (channels == null) {
                JLog.v(ChannelList.Companion::class.java, "----- $titel (null)")
                return
            }
            JLog.v(ChannelList.Companion::class.java, "----- $titel (${channels.size} Sender)")
        }
    }
}
