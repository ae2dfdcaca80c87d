/*
 * Holds a Gson-mapped standby auto-turn-off setting: an enabled flag plus two optional integers,
 * each read from the JSON key shown.
 */
package de.zalriza.efa.api.models.smarthome.rest

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class HelperStandbyAutoTurnOff (

    @SerializedName("enabled")
    private var enabled: Boolean,

    @SerializedName("powerThreshold")
    private var powerThreshold: Int?,

    @SerializedName("duration")
    private var duration: Int?

) : Serializable {

}
