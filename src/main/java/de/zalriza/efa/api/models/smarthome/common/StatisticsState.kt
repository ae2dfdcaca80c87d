/*
 * States of statistics data: valid, outdated, not connected or unknown.
 */
package de.zalriza.efa.api.models.smarthome.common

enum class StatisticsState {
    VALID,
    OUTDATED,
    NOT_CONNECTED,
    UNKNOWN
}
