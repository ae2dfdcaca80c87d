/*
 * Gson target for a template's metadata JSON, holding an icon number and a ScenarioKey. toString
 * renders both, e.g. {icon=3, type=COMING}.
 */
package de.zalriza.efa.api.models.smarthome

import com.google.gson.annotations.SerializedName

class SmartHomeTemplateMetadata {
    @SerializedName("icon")
    private var icon: Int? = null

    @SerializedName("type")
    private var type: ScenarioKey? = null

    override fun toString(): String {
        return "{icon=$icon, type=$type}"
    }
}
