/*
 * Serializes as a GetBoxSenderId element whose single NewAppId child carries the app id.
 */
package de.zalriza.efa.core.soap.tr064.actions.appsetup

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "GetBoxSenderId")
data class GetBoxSenderId(
    @field:Element(name = "NewAppId")
    private var appId: String
)
