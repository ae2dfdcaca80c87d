/*
 * Simple XML binds a GetSearchProgressResponse body to a progress number and a raw status string,
 * skipping unknown elements because strict is false. The status is parsed into an enum on each
 * call.
 */
package de.zalriza.efa.api.models.media

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "GetSearchProgressResponse", strict = false)
class GetSearchProgressResponse {

    @field:Element(name = "NewSearchProgress")
    private var progress = 0

    @field:Element(name = "NewStationSearchStatus")
    private var searchState: String? = null

    fun getProgress(): Int {
        return progress
    }

    /**
     * A null status becomes an empty string before it reaches StationSearchState.parse.
     */
    fun getStationSearchState(): StationSearchState {
        return StationSearchState.parse(searchState.orEmpty())
    }
}
