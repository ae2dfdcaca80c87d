package de.zalriza.efa.api.models.homenetwork

/**
 * Represents the vpn connection state of a peer. It is used to determine, whether the peer does not use a vpn connection or a vpn connection is established.
 *
 * @param value Represents a numeric backing value that can be stored.
 */
enum class VpnConnectionState(private val value: Int?) {
    /** The peer is not connected to a vpn. */
    NO_VPN(0),

    /** The peer uses a vpn connection for communication. */
    VPN(1),

    /** The vpn state of the peer is unknown. */
    UNKNOWN(null);

    /**
     * VPN prints as 'VPN(1)', quotes included; UNKNOWN prints as 'UNKNOWN(null)'.
     */
    override fun toString(): String = "'$name($value)'"

    /**
     * Empty, giving extension functions a receiver on the type name.
     */
    companion object
}
