/*
 * Bundles a template's uid, ain, name and apply types with its optional template and scenario
 * data.
 */
package de.zalriza.efa.api.models.smarthome.common

data class Template(
    private var uid: String,
    private var ain: String,
    private var name: String,
    private var applyTypes: List<ApplyType>,
    private var template: TemplateData?,
    private var scenario: ScenarioData?
)
