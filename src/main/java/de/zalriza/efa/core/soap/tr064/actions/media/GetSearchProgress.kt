/*
 * Request element of GetSearchProgress; with no fields it serialises as an empty element.
 */
package de.zalriza.efa.core.soap.tr064.actions.media

import org.simpleframework.xml.Root

@Root(name = "GetSearchProgress")
class GetSearchProgress
