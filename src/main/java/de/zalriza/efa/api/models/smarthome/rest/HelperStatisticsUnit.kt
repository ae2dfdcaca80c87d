/*
 * Groups statistics series by measured quantity, and Gson fills each list from the JSON key above
 * it.
 */
package de.zalriza.efa.api.models.smarthome.rest

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * Every list defaults to null, so a missing JSON key or an omitted constructor argument leaves
 * that list null rather than empty.
 */
data class HelperStatisticsUnit (

    @SerializedName("temperatures")
    private val temperatures: List<HelperStatisticsUnitTemperaturesInner>? = null,

    @SerializedName("humidities")
    private val humidities: List<HelperStatisticsUnitHumiditiesInner>? = null,

    @SerializedName("voltages")
    private val voltages: List<HelperStatisticsUnitVoltagesInner>? = null,

    @SerializedName("powers")
    private val powers: List<HelperStatisticsUnitPowersInner>? = null,

    @SerializedName("energies")
    private val energies: List<HelperStatisticsUnitEnergiesInner>? = null

) : Serializable {

}
