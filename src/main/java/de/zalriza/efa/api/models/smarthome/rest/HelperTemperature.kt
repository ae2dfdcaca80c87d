/*
 * Pairs a temperature mode with an optional Celsius value held as BigDecimal, both mapped from
 * JSON by Gson.
 */
package de.zalriza.efa.api.models.smarthome.rest

import java.io.Serializable
import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

/**
 * celsius is nullable, so a JSON object without that key still maps and leaves the value null
 * whatever the mode.
 */
data class HelperTemperature (

    @SerializedName("mode")
    private var mode: Mode,

    @SerializedName("celsius")
    private var celsius: BigDecimal?

) : Serializable {

    /**
    * Values: temperature,on,off,unknown
    */

    enum class Mode {

        @SerializedName("temperature")
        TEMPERATURE,

        @SerializedName("on")
        ON,

        @SerializedName("off")
        OFF,

        @SerializedName("unknown")
        UNKNOWN
    }

}
