/*
 * Scenario details: an optional icon number, its template uids and an optional type.
 */
package de.zalriza.efa.api.models.smarthome.common

data class ScenarioData(
    private var icon: Int?,
    private var templateUids: List<String>,
    private var type: ScenarioType?
)
