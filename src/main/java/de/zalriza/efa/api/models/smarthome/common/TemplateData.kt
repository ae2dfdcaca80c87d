/*
 * Template details: the member uids and whether the template was created automatically.
 */
package de.zalriza.efa.api.models.smarthome.common

data class TemplateData(
    private var memberUids: List<String>,
    private var isAutoCreated: Boolean
)
