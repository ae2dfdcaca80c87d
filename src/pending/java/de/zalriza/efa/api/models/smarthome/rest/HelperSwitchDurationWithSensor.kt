package de.zalriza.efa.api.models.smarthome.rest

import java.io.Serializable

import sc.c_2

/**
 * Like HelperSwitchDuration but adds SENSOR. Its Mode is a separate type, not interchangeable with
 * HelperSwitchDuration.Mode.
 */
data class HelperSwitchDurationWithSensor (

    @c_2("mode")
    private var mode: Mode,

    @c_2("toggleBackTime")
    private var toggleBackTime: Int?

) : Serializable {

    /**
    * Values: permanent,toggleBack,sensor,unknown
    */

    enum class Mode {

        @c_2("permanent")
        PERMANENT,

        @c_2("toggleBack")
        TOGGLE_BACK,

        @c_2("sensor")
        SENSOR,

        @c_2("unknown")
        UNKNOWN
    }

}
