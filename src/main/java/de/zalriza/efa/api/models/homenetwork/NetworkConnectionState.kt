package de.zalriza.efa.api.models.homenetwork

/**
 * Represents the connection target of a home-network device. It is used, to determine, the type of network a device is connected to.
 *
 * @param value Represents a numeric backing value that can be stored.
 */
enum class NetworkConnectionState(private val value: Int?) {
    /** The network connection uses the home network. */
    HOME_NETWORK(0),

    /** The network connection uses a guest network. */
    GUEST_NETWORK(1),

    /** The connect state of the device is unknown. */
    UNKNOWN(null);

    /**
     * GUEST_NETWORK prints as 'GUEST_NETWORK(1)', quotes included; UNKNOWN prints as
     * 'UNKNOWN(null)'.
     */
    override fun toString(): String = "'$name($value)'"

    /**
     * Empty, giving extension functions a receiver on the type name.
     */
    companion object
}
