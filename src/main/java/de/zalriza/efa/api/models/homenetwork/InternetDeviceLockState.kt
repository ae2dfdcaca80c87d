package de.zalriza.efa.api.models.homenetwork

/**
 * Represents the lock state of a home-network device. It is used, to determine, whether a device should be blocked from the home and/or guest network.
 *
 * @param value Represents a numeric backing value that can be stored.
 */
enum class InternetDeviceLockState(private val value: Int?) {
    /** The device is not locked and has access to the networks. */
    NOT_LOCKED(0),

    /** The device is locked and blocked from the networks. */
    LOCKED(1),

    /** The lock state of the device is unknown. */
    UNKNOWN(null);

    /**
     * Wraps the result in single quotes, so LOCKED prints as 'LOCKED(1)' and UNKNOWN, having no
     * backing value, as 'UNKNOWN(null)'.
     */
    override fun toString(): String = "'$name($value)'"

    companion object
}
