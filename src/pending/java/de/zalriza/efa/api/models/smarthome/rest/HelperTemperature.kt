package de.zalriza.efa.api.models.smarthome.rest

import java.io.Serializable
import java.math.BigDecimal

import sc.c_2

/**
 * celsius is nullable, so a mode such as ON, OFF or UNKNOWN can be held without a temperature.
 */
data class HelperTemperature (

    @c_2("mode")
    private var mode: Mode,

    @c_2("celsius")
    private var celsius: BigDecimal?

) : Serializable {

    /**
    * Values: temperature,on,off,unknown
    */

    enum class Mode {

        @c_2("temperature")
        TEMPERATURE,

        @c_2("on")
        ON,

        @c_2("off")
        OFF,

        @c_2("unknown")
        UNKNOWN
    }

}
