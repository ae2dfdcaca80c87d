/*
 * Describes one power statistics series: a state, an optional period and interval, and integer
 * values read from the JSON key "values".
 */
package de.zalriza.efa.api.models.smarthome.rest

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * The Kotlin name propertyValues differs from the JSON key, so only the annotation decides the
 * wire name and renaming the property leaves parsing unchanged.
 */
data class HelperStatisticsUnitPowersInner (

    @SerializedName("statisticsState")
    private var statisticsState: StatisticsState,

    @SerializedName("period")
    private var period: HelperStatisticsPeriod?,

    @SerializedName("interval")
    private var interval: Int?,

    @SerializedName("values")
    private var propertyValues: List<Int>?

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
         * other series classes, so values are not interchangeable.
         */
        @SerializedName("unknown")
        UNKNOWN
    }

}
