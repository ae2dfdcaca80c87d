/*
 * Pairs a switch duration mode with an optional toggle-back time, both mapped from JSON by Gson.
 */
package de.zalriza.efa.api.models.smarthome.rest

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class HelperSwitchDuration (

    @SerializedName("mode")
    private var mode: Mode,

    @SerializedName("toggleBackTime")
    private var toggleBackTime: Int?

) : Serializable {

    /**
    * Values: permanent,toggleBack,unknown
    */

    enum class Mode {

        @SerializedName("permanent")
        PERMANENT,

        /**
         * The JSON string "toggleBack" maps to this constant only through the annotation, because
         * the constant name alone would not match it.
         */
        @SerializedName("toggleBack")
        TOGGLE_BACK,

        @SerializedName("unknown")
        UNKNOWN
    }

}
