/*
 * Validity states, with a separate value for a device that is not connected.
 */
package de.zalriza.efa.api.models.smarthome.common

enum class GenericState {
    VALID,
    UNKNOWN,
    NOT_CONNECTED
}
