/*
 * Categories a device group can belong to: blind, switchable, thermostat, other.
 */
package de.zalriza.efa.api.models.smarthome.common

enum class GroupCategory {
    BLIND,
    OTHER,
    SWITCHABLE,
    THERMOSTAT
}
