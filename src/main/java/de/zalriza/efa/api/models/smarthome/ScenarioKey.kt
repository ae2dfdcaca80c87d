/*
 * Scenario kinds whose Gson names and stored type strings are the same lowercase words, so coming
 * reads as COMING.
 */
package de.zalriza.efa.api.models.smarthome

import com.google.gson.annotations.SerializedName

enum class ScenarioKey(private val type: String) {
    @SerializedName("coming")
    COMING("coming"),

    @SerializedName("leaving")
    LEAVING("leaving"),

    @SerializedName("generic")
    GENERIC("generic");
}
