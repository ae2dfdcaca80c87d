package de.zalriza.efa.api.models.smarthome.rest

import java.io.Serializable

import sc.c_2

/**
 * startTime and endTime are nullable even when enabled is true.
 */
data class HelperSummerPeriod (

    @c_2("enabled")
    private var enabled: Boolean,

    @c_2("startTime")
    private var startTime: Int?,

    @c_2("endTime")
    private var endTime: Int?

) : Serializable {

}
