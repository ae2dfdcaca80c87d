/*
 * Simple XML model of a blind's optional mode and endpositionsset elements; each field stays null
 * when its element is missing.
 */
package de.zalriza.efa.api.models.smarthome

import org.simpleframework.xml.Element

class Blind {
    @field:Element(name = "mode", required = false)
    private var mode: String? = null

    @field:Element(name = "endpositionsset", required = false)
    private var endpositionsset: Int? = null

    /**
     * The fields here are not typed with this enum or with Mode; they keep the raw XML values.
     */
    enum class EndPositionState {
        CONFIGURED,
        NOT_CONFIGURED,
        UNKNOWN
    }

    enum class Mode {
        AUTO,
        MANUAL,
        UNKNOWN
    }
}
