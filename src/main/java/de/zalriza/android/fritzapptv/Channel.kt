/*
 * Models one TV or radio channel as a serializable, data-binding observable object whose identity
 * is its name plus type. normalizeName folds away HD/SD markers and regional spellings, and
 * isEquivalentTo, matchesChannel and findMatchIn compare that result to pair an SD channel with
 * its HD counterpart, which callers can record through setSibling. The logo is a bindable property
 * that falls back to the type's default bitmap. The sorting rank comes from the TvData singleton.
 */
package de.zalriza.android.fritzapptv

import android.graphics.Bitmap
import androidx.databinding.BaseObservable
import de.zalriza.android.fritzapptv.util.replacePrefix
import de.zalriza.android.fritzapptv.util.toImageFileName
import delegates.bindable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import java.util.Locale

@Suppress("unused")
@Serializable
class Channel(
    @SerialName("nam") private var channelName: String,
    @SerialName("art") private var channelType: ChannelType = ChannelType.TVSD,
    @SerialName("fav") private var favorite: Boolean = false,

    @Transient private var url: String = "",
) : BaseObservable() {

    /**
     * Computed once from the name on first access and cached afterwards.
     */
    private val displayName: String by lazy { toImageFileName(channelName) }

    @SerialName("updateLogo")
    private var updateLogo: Boolean = false

    /**
     * Computed on each access from the current name and type. It matches equals(), so
     * equal channels share a hash.
     */
    @get:JvmName("lazyHashValue")
    private val hashValue: Int get() = (channelName + ":" + channelType.name).hashCode()
    /**
     * The getter is renamed so its JVM name does not clash with getNormalizedName below; the same
     * holds for hashValue and getHashValue. The value is cached after first use, so every
     * comparison reuses one string.
     */
    @get:JvmName("lazyNormalizedName")
    private val normalizedName: String by lazy { normalizeName() }

    /**
     * Serialized under "siblingChannel"; it holds whatever counterpart was passed to setSibling.
     */
    @SerialName("siblingChannel")
    private var sibling: Channel? = null

    /**
     * The setter gets a JVM name that does not clash with the public setLogo, which routes through
     * this bindable delegate.
     */
    @set:JvmName("assignLogo")
    private var logo: Bitmap? by bindable(null)

    /**
     * Example: "Das Erste HD" as TVHD and "Das Erste" as TVSD are not equal, but both normalize to
     * "das erste" and form an HD/SD pair, so this returns true.
     */
    fun matchesChannel(channel: Channel): Boolean = equals(channel) || isEquivalentTo(channel)
    fun isHdChannel(): Boolean = channelType.isHd()
    fun isRadioChannel(): Boolean = channelType.isRadio()
    fun isEquivalentTo(channel: Channel): Boolean = normalizedName == channel.normalizedName && isSimulcastOf(channel)
    /**
     * Pairs only TVHD with TVSD, in either direction. Radio channels and two channels of the same
     * type never count as a simulcast.
     */
    fun isSimulcastOf(channel: Channel): Boolean = when (channelType) {
        ChannelType.TVHD -> channel.channelType == ChannelType.TVSD
        ChannelType.TVSD -> channel.channelType == ChannelType.TVHD
        else -> false
    }

    fun isTelevision() = channelType == ChannelType.TVSD || channelType == ChannelType.TVHD
    fun isHd() = channelType == ChannelType.TVHD
    fun isSd() = channelType == ChannelType.TVSD

    fun setFavorite(value: Boolean) {
        favorite = value
    }

    fun setLogo(bitmap: Bitmap?) {
        logo = bitmap
    }

    fun setSibling(y: Channel?) {
        sibling = y
    }

    fun setChannelType(c: ChannelType) {
        channelType = c
    }

    fun setUpdateLogo(v: Boolean) {
        updateLogo = v
    }

    fun getTypeLabel(): String = when (channelType) {
        ChannelType.TVSD -> "TV"
        ChannelType.TVHD -> "TV HD"
        ChannelType.RADIO -> "Radio"
    }

    /**
     * Compares only name and type; favorite, url, logo and sibling are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true

        return when (other) {
            is Channel -> channelName == other.channelName && channelType == other.channelType
            else -> false
        }
    }

    override fun hashCode(): Int = hashValue

    // Maps regional variants to a common name so SD and HD versions can be paired
    fun normalizeName(): String = when {
        // Branches are checked in order and ignore case. For example, "SWR BW HD" hits the "SWR
        // BW" prefix and yields "swr bw". A name matching no branch has every " HD" and " SD"
        // removed, is passed through replacePrefix with "alt_", and is then lowercased.
        channelName.startsWith("NDR Niedersachsen", true) ||
            channelName.startsWith("alt_NDR FS MV", true) ||
            channelName.startsWith("NDR FS NDS", true) -> "ndr fs nds"
        channelName.startsWith("SWR Fernsehen BW", true) ||
            channelName.startsWith("alt_SWR Fernsehen BW", true) ||
            channelName.startsWith("SWR BW", true) -> "swr bw"
        channelName.startsWith("SWR Fernsehen RP", true) ||
            channelName.startsWith("alt_SWR Fernsehen RP", true) ||
            channelName.startsWith("SWR RP", true) -> "swr rp"
        channelName.startsWith("Parlaments", true) &&
            channelName.contains("fernsehen", true) -> "parlaments fernsehen"
        else -> replacePrefix(channelName.replace(" HD", "").replace(" SD", ""),
            "alt_",
            "").lowercase(Locale.getDefault())
    }

    /**
     * Linear scan that returns the first entry with the same normalized name and the opposite
     * SD/HD type. It returns null if none exists, and always for radio channels.
     */
    fun findMatchIn(channellist: ChannelList): Channel? {
        for (channel in channellist) {
            if (channel.normalizedName == normalizedName && channel.isSimulcastOf(this)) {
                return channel
            }
        }
        return null
    }

    fun isFavorite() = favorite
    fun getHashValue(): Int = hashValue
    /**
     * An empty name ranks 1000 and a name TvData reports as -1 ranks 999, so in ascending order
     * nameless channels come after unranked ones.
     */
    fun getSortingRank(): Int = when {
        channelName.isEmpty() -> 1000
        else -> with(TvData.getInstance()) {
            when (val sortingRanking = getKdgSortingRang(channelName.lowercase(Locale.getDefault()))) {
                -1 -> 999
                else -> sortingRanking
            }
        }
    }

    fun getLogo2(): Bitmap? = logo
    /**
     * Falls back to the radio or TV default bitmap chosen by the channel type.
     */
    fun getLogoOrDefault(): Bitmap? = getLogo2() ?: channelType.getDefaultLogo()

    fun getName() = channelName
    fun getSibling() = sibling
    fun getNormalizedName() = normalizedName
    fun getChannelType() = channelType
    fun getUrl() = url

    /**
     * Looks only at the name's suffix, independent of channelType.
     */
    fun isHdName(): Boolean = channelName.endsWith(" HD")
    fun hasUrl(): Boolean = url.isNotEmpty()

    /**
     * Example output: Channel{'Arte', TV HD, Favorit, mit Url}.
     */
    override fun toString(): String = buildString {
        append("Channel{'${channelName}', ${getTypeLabel()}")
        if (favorite) append(", Favorit")
        if (hasUrl()) append(", mit Url")
        val siblingChannel = sibling
        if (siblingChannel != null) append(", sibling channel ${siblingChannel.channelName}")
        append("}")
    }
}
