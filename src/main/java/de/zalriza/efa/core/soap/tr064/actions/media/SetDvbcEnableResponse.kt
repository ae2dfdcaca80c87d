package de.zalriza.efa.core.soap.tr064.actions.media

import org.simpleframework.xml.Root

/**
 * SetDVBCEnable answers with an empty response element.
 */
@Root(name = "SetDVBCEnableResponse", strict = false)
class SetDvbcEnableResponse
