package de.zalriza.efa.api.models.smarthome.common

/**
 * Same three values as ScenarioKey, but without JSON names attached.
 */
enum class ScenarioType {
    COMING, // When coming home
    LEAVING, // When leaving home
    GENERIC // Normal scenario
}
