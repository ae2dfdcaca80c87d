/*
 * Temperature modes: a set temperature, on, off, or unknown.
 */
package de.zalriza.efa.api.models.smarthome.common

enum class TemperatureMode {
    TEMPERATURE,
    ON,
    OFF,
    UNKNOWN
}
