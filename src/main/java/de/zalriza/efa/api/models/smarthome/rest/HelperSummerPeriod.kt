/*
 * Holds a Gson-mapped summer period setting: an enabled flag and optional integer start and end
 * times.
 */
package de.zalriza.efa.api.models.smarthome.rest

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class HelperSummerPeriod (

    @SerializedName("enabled")
    private var enabled: Boolean,

    @SerializedName("startTime")
    private var startTime: Int?,

    @SerializedName("endTime")
    private var endTime: Int?

) : Serializable {

}
