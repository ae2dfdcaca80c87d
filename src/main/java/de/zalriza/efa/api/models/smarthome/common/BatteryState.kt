/*
 * Whether a device's battery state is known or unknown.
 */
package de.zalriza.efa.api.models.smarthome.common

enum class BatteryState {
    KNOWN,
    UNKNOWN
}
