package de.zalriza.efa.api.models.smarthome.rest

import java.io.Serializable

import sc.c_2

/**
 * Each series list defaults to null, so any subset can be given; a kind left out stays null rather
 * than empty.
 */
data class HelperStatisticsUnit (

    @c_2("temperatures")
    private val temperatures: List<HelperStatisticsUnitTemperaturesInner>? = null,

    @c_2("humidities")
    private val humidities: List<HelperStatisticsUnitHumiditiesInner>? = null,

    @c_2("voltages")
    private val voltages: List<HelperStatisticsUnitVoltagesInner>? = null,

    @c_2("powers")
    private val powers: List<HelperStatisticsUnitPowersInner>? = null,

    @c_2("energies")
    private val energies: List<HelperStatisticsUnitEnergiesInner>? = null

) : Serializable {

}
