/*
 * Reads the NewStationSearchStatus text from a non-strict reply, ignoring other elements, and
 * converts it to a StationSearchState when asked.
 */
package de.zalriza.efa.core.soap.tr064.actions.media

import de.zalriza.efa.api.models.media.StationSearchState

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "StationSearchResponse", strict = false)
class StationSearchResponse {
    @field:Element(name = "NewStationSearchStatus")
    private var searchState: String? = null

    fun getSearchState(): StationSearchState {
        // Parses on every call without caching, and passes a null status to
        // StationSearchState.parse as an empty string.
        return StationSearchState.parse(searchState ?: "")
    }

}
