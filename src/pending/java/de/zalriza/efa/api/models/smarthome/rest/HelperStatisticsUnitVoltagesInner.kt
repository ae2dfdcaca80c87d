package de.zalriza.efa.api.models.smarthome.rest

import java.io.Serializable
import java.math.BigDecimal

import sc.c_2

/**
 * Values are BigDecimal, keeping exact decimal readings; period, interval and values may be null.
 * StatisticsState here is a separate nested type.
 */
data class HelperStatisticsUnitVoltagesInner (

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
