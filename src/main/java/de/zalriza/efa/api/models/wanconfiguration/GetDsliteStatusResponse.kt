/*
 * Maps a strict Simple XML element named X_AVM_DE_GetDsliteStatus onto one integer field, which
 * only toString exposes.
 */
package de.zalriza.efa.api.models.wanconfiguration

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "X_AVM_DE_GetDsliteStatus", strict = true)
class GetDsliteStatusResponse {
    /**
     * The element is required by default, so a reply without it fails to deserialize.
     */
    @field:Element(name = "NewX_AVM_DE_DsliteStatus")
    private var active = 0
    override fun toString(): String {
        return "GetDsliteStatusResponse{" +
                "active=" + active +
                '}'
    }
}
