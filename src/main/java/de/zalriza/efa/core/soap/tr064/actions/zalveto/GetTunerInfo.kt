/*
 * Request element of the tuner-info action, carrying the tuner number as its one required
 * argument.
 */
package de.zalriza.efa.core.soap.tr064.actions.zalveto

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "X_AVM-DE_GetTunerInfo")
class GetTunerInfo(
    @field:Element(name = "NewX_AVM-DE_TunerNumber")
    private val tunerNumber: Int,
)
