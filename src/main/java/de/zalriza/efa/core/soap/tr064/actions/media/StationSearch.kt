/*
 * Builds a StationSearch request that carries the search mode as lowercase text in
 * NewStationSearchMode.
 */
package de.zalriza.efa.core.soap.tr064.actions.media

import de.zalriza.efa.api.models.media.StationSearchMode

import java.util.Locale

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "StationSearch")
class StationSearch {
    @field:Element(name = "NewStationSearchMode")
    private val searchMode: String

    constructor(mode: StationSearchMode) {
        // Uses the mode's toString, lowercased with Locale.US so the output does not depend on the
        // device locale.
        searchMode = mode.toString().lowercase(Locale.US)
    }
}
