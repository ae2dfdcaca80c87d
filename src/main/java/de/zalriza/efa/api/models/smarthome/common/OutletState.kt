/*
 * Outlet health states: valid, overcurrent, or relay stuck.
 */
package de.zalriza.efa.api.models.smarthome.common

enum class OutletState {
    VALID,
    OVERCURRENT,
    RELAY_STUCK
}
