/*
 * Alert kinds a sensor may report; UNKNOWN and NONE are distinct constants.
 */
package de.zalriza.efa.api.models.smarthome.common

enum class AlertType {
    UNKNOWN,
    ALERT,
    OPEN,
    CLOSED,
    TEMPERATURE,
    OBSTACLE,
    MOTION,
    SMOKE,
    GAS,
    FLOOD,
    GLASS_BREAK,
    VIBRATION,
    NONE
}
