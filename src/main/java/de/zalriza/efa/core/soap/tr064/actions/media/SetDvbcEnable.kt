/*
 * Builds a SetDVBCEnable request whose single NewDVBCEnabled element carries the flag as an
 * integer.
 */
package de.zalriza.efa.core.soap.tr064.actions.media

import conversion.TypeConverter

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SetDVBCEnable")
class SetDvbcEnable {
    @field:Element(name = "NewDVBCEnabled")
    private val dvbcEnabled: Int

    constructor(enabled: Boolean) {
        // Converted through TypeConverter.boolToInt, whose result toInt() turns into the Int
        // field.
        dvbcEnabled = TypeConverter.boolToInt(enabled).toInt()
    }

}
