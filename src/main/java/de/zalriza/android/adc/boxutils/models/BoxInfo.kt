package de.zalriza.android.adc.boxutils.models

import android.os.Parcel
import android.os.Parcelable
import login.LoginType

/**
 * BoxInfo holds information about a Box.
 *
 * [BoxInfo] can be passed between processes as a [Parcelable].
 *
 * @param modelName a nice model name string.
 * @param connectivity connection type, see [Connectivity]
 * @param ip string the local ip address of the box
 * @param loginType the recommended login type to talk with the box
 * @param userList  the list of available users on the box.
 * @param isInitialBoxSetupSupportedByBox is a flag to differ that the box supports the initial setup
 */
class BoxInfo(
    private val macA: String,
    private val friendlyName: String,
    val modelName: String,
    private val isMeshSetProduct: Boolean?,
    private val ip: String,
    private val connectivity: Connectivity,
    val loginType: LoginType,
    val userList: List<UserData>,
    private val isInitialBoxSetupSupportedByBox: Boolean,
) : Parcelable {

    /**
     * This enum represents the different connection types,
     * depending on the device the app is running on, and which
     * service was used to discover boxes around.
     */
    enum class Connectivity {
        /** The box is reached directly. */
        GATEWAY,

        /** The server is in a network to discover boxes on. */
        OLD_OS,

        /** TR-064 is disabled on the box. */
        LIMITED_TR064_DISABLED,

        /** UPnP is disabled on the box. */
        LIMITED_UPNP_DISABLED,

        /** Only limited information about the box is available through the network. */
        LIMITED_NETWORK,

        /** An undefined state, meaning we cannot really decide what the Connectivity is. */
        UNDEFINED,

        /** The box needs initial setup before usage. */
        NEEDS_SETUP
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BoxInfo) return false

        if (macA != other.macA) return false
        if (friendlyName != other.friendlyName) return false
        if (modelName != other.modelName) return false
        if (isMeshSetProduct != other.isMeshSetProduct) return false
        if (ip != other.ip) return false
        if (connectivity != other.connectivity) return false
        if (loginType != other.loginType) return false
        if (userList != other.userList) return false
        if (isInitialBoxSetupSupportedByBox != other.isInitialBoxSetupSupportedByBox) return false

        return true
    }

    override fun hashCode(): Int {
        var result = macA.hashCode()
        result = 31 * result + friendlyName.hashCode()
        result = 31 * result + modelName.hashCode()
        // A null mesh flag hashes as 0, matching equals where two nulls are equal.
        result = 31 * result + (isMeshSetProduct?.hashCode() ?: 0)
        result = 31 * result + ip.hashCode()
        result = 31 * result + connectivity.hashCode()
        result = 31 * result + loginType.hashCode()
        result = 31 * result + userList.hashCode()
        result = 31 * result + isInitialBoxSetupSupportedByBox.hashCode()
        return result
    }

    override fun toString() =
        "BoxInfo(macA=$macA, friendlyName=$friendlyName, modelName=$modelName, " +
                "isMeshSetProduct=$isMeshSetProduct, " +
                "ip=$ip, connectivity=$connectivity, " +
                "loginType=$loginType, userList=$userList, " +
                "isInitialBoxSetupSupportedByBox=$isInitialBoxSetupSupportedByBox)"

    /**
     * No file descriptors are written, so no content flags.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel carries no field names: write order must match createFromParcel exactly. A field
     * added to the constructor also needs equals, hashCode and toString updated.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(macA)
        dest.writeString(friendlyName)
        dest.writeString(modelName)
        // Nullable Boolean as a presence flag then a value: null -> [0], true -> [1, 1], false ->
        // [1, 0].
        when (isMeshSetProduct) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeInt(if (isMeshSetProduct) 1 else 0)
            }
        }
        dest.writeString(ip)
        // Enums travel by name; the reader's valueOf throws IllegalArgumentException for a name
        // the receiving side does not know.
        dest.writeString(connectivity.name)
        dest.writeString(loginType.name)
        // The count comes first so the reader knows how many inline UserData entries follow.
        dest.writeInt(userList.size)
        userList.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(if (isInitialBoxSetupSupportedByBox) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()

        /** gatewayConnectivities holds the definition of connection types that are explicitly for
         * direct connections only, and no connection to other sources. */
        private val gatewayConnectivities = listOf(Connectivity.GATEWAY, Connectivity.UNDEFINED)
    }

    class ParcelCreator : Parcelable.Creator<BoxInfo> {
        override fun createFromParcel(source: Parcel): BoxInfo {
            // These strings are always written non-null; a parcel from another layout fails here
            // with NullPointerException.
            val macAddress = source.readString()!!
            val friendlyName = source.readString()!!
            val modelName = source.readString()!!
            // Zero means null; only a nonzero flag is followed by a value.
            val isMeshSetProduct = when (source.readInt()) {
                0 -> null
                else -> source.readInt() != 0
            }
            val ip = source.readString()!!
            val connectivity = Connectivity.valueOf(source.readString()!!)
            val loginType = LoginType.valueOf(source.readString()!!)
            val numOfUsers = source.readInt()
            val userData = ArrayList<UserData>(numOfUsers)
            repeat(numOfUsers) {
                userData.add(UserData.CREATOR.createFromParcel(source))
            }
            val initialBoxSetupSupported = source.readInt() != 0
            return BoxInfo(
                macAddress,
                friendlyName,
                modelName,
                isMeshSetProduct,
                ip,
                connectivity,
                loginType,
                userData,
                initialBoxSetupSupported
            )
        }

        override fun newArray(size: Int): Array<BoxInfo?> {
            return arrayOfNulls(size)
        }
    }
}
