package de.zalriza.efa.api.models.smarthome.rest

import java.io.Serializable

import sc.c_2

/**
 * Only enabled is required; powerThreshold and duration may both be null.
 */
data class HelperStandbyAutoTurnOff (

    @c_2("enabled")
    private var enabled: Boolean,

    @c_2("powerThreshold")
    private var powerThreshold: Int?,

    @c_2("duration")
    private var duration: Int?

) : Serializable {

}
