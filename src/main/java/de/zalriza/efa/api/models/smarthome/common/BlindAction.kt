/*
 * Commands to move a blind down or up, or stop it.
 */
package de.zalriza.efa.api.models.smarthome.common

enum class BlindAction {
    MOVE_DOWN,
    MOVE_UP,
    STOP
}
