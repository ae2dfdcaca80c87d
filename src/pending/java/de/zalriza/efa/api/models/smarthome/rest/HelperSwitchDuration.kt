package de.zalriza.efa.api.models.smarthome.rest

import java.io.Serializable

import sc.c_2

/**
 * toggleBackTime is nullable, so it can be absent even when mode is TOGGLE_BACK.
 */
data class HelperSwitchDuration (

    @c_2("mode")
    private var mode: Mode,

    @c_2("toggleBackTime")
    private var toggleBackTime: Int?

) : Serializable {

    /**
    * Values: permanent,toggleBack,unknown
    */

    enum class Mode {

        @c_2("permanent")
        PERMANENT,

        @c_2("toggleBack")
        TOGGLE_BACK,

        @c_2("unknown")
        UNKNOWN
    }

}
