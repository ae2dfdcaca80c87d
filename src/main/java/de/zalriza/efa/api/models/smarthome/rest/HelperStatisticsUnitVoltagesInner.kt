/*
 * Describes one voltage statistics series: a state, an optional period and interval, and
 * BigDecimal values read from the JSON key "values".
 */
package de.zalriza.efa.api.models.smarthome.rest

import java.io.Serializable
import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

/**
 * Values are BigDecimal rather than Int as in the energy, humidity and power series, so a
 * fractional reading such as 229.7 keeps its exact decimal digits.
 */
data class HelperStatisticsUnitVoltagesInner (

    @SerializedName("statisticsState")
    private var statisticsState: StatisticsState,

    @SerializedName("period")
    private var period: HelperStatisticsPeriod?,

    @SerializedName("interval")
    private var interval: Int?,

    @SerializedName("values")
    private var propertyValues: List<BigDecimal>?

) : Serializable {

    /**
    * Values: valid,outdated,notConnected,unknown
    */

    enum class StatisticsState {

        @SerializedName("valid")
        VALID,

        @SerializedName("outdated")
        OUTDATED,

        @SerializedName("notConnected")
        NOT_CONNECTED,

        /**
         * This nested StatisticsState is its own type, separate from the same-named enums in the
         * other series classes.
         */
        @SerializedName("unknown")
        UNKNOWN
    }

}
