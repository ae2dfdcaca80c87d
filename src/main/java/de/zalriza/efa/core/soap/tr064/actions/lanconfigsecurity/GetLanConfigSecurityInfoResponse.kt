/*
 * Maps a GetInfoResponse element onto private fields holding username and password rules. Every
 * element is optional, so absent ones leave the initial values in place.
 */
package de.zalriza.efa.core.soap.tr064.actions.lanconfigsecurity

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "GetInfoResponse")
class GetLanConfigSecurityInfoResponse {
    @field:Element(name = "NewAllowedCharsUsername", required = false)
    private var allowedCharsUsername: String? = null

    @field:Element(name = "NewX_AVM-DE_IsDefaultPasswordActive", required = false)
    private var defaultPasswordActive: Int? = null

    /**
     * Because the Long fields default to 0, an absent limit reads as 0. By contrast, the two
     * nullable fields stay null when absent.
     */
    @field:Element(name = "NewMaxCharsPassword", required = false)
    private var maxCharsPassword: Long = 0

    @field:Element(name = "NewMinCharsPassword", required = false)
    private var minCharsPassword: Long = 0

    @field:Element(name = "NewAllowedCharsPassword", required = false)
    private var allowedCharsPassword = ""

}
