/*
 * Pairs a switch duration mode with an optional toggle-back time, and its Mode enum adds a sensor
 * option.
 */
package de.zalriza.efa.api.models.smarthome.rest

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class HelperSwitchDurationWithSensor (

    @SerializedName("mode")
    private var mode: Mode,

    @SerializedName("toggleBackTime")
    private var toggleBackTime: Int?

) : Serializable {

    /**
    * Values: permanent,toggleBack,sensor,unknown
    */

    enum class Mode {

        @SerializedName("permanent")
        PERMANENT,

        @SerializedName("toggleBack")
        TOGGLE_BACK,

        /**
         * This nested Mode is a separate type from HelperSwitchDuration.Mode, so a value of one
         * cannot be assigned to the other directly.
         */
        @SerializedName("sensor")
        SENSOR,

        @SerializedName("unknown")
        UNKNOWN
    }

}
