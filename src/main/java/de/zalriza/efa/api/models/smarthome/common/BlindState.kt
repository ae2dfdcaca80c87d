/*
 * Whether a blind's end positions are configured, plus UNKNOWN.
 */
package de.zalriza.efa.api.models.smarthome.common

enum class BlindState {
    END_POSITION_NOT_CONFIGURED,
    END_POSITION_CONFIGURED,
    UNKNOWN
}
