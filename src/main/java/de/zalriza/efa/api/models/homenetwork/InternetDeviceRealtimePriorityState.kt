package de.zalriza.efa.api.models.homenetwork

/**
 * Represents the realtime priority state of a home-network device.
 *
 * @param value Represents a numeric backing value that can be stored.
 */
enum class InternetDeviceRealtimePriorityState(private val value: Int?) {
    /** The device is not realtime prioritized. */
    NOT_PRIORITIZED(0),

    /** The device is realtime prioritized. */
    PRIORITIZED(1),

    /** The realtime priority state of the device is unknown. */
    UNKNOWN(null);

    /**
     * PRIORITIZED prints as 'PRIORITIZED(1)'; UNKNOWN has no backing value and prints as
     * 'UNKNOWN(null)'.
     */
    override fun toString(): String = "'$name($value)'"

    companion object
}
