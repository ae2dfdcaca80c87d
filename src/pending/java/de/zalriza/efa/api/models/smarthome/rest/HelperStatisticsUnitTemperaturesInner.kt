package de.zalriza.efa.api.models.smarthome.rest

import java.io.Serializable
import java.math.BigDecimal

import sc.c_2

/**
 * Values are BigDecimal, so fractional readings keep exact decimal precision. Only statisticsState
 * is non-null, and its enum is local to this class.
 */
data class HelperStatisticsUnitTemperaturesInner (

    @c_2("statisticsState")
    private var statisticsState: StatisticsState,

    @c_2("period")
    private var period: HelperStatisticsPeriod?,

    @c_2("interval")
    private var interval: Int?,

    @c_2("values")
    private var propertyValues: List<BigDecimal>?

) : Serializable {

    /**
    * Values: valid,outdated,notConnected,unknown
    */

    enum class StatisticsState {

        @c_2("valid")
        VALID,

        @c_2("outdated")
        OUTDATED,

        @c_2("notConnected")
        NOT_CONNECTED,

        @c_2("unknown")
        UNKNOWN
    }

}
