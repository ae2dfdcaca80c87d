package de.zalriza.efa.api.models.smarthome.rest

import java.io.Serializable

import sc.c_2

/**
 * statisticsState is the only non-null field. Values are Int, and this StatisticsState is a
 * distinct type from its namesakes.
 */
data class HelperStatisticsUnitPowersInner (

    @c_2("statisticsState")
    private var statisticsState: StatisticsState,

    @c_2("period")
    private var period: HelperStatisticsPeriod?,

    @c_2("interval")
    private var interval: Int?,

    @c_2("values")
    private var propertyValues: List<Int>?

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
