/*
 * Maps the GetInfo SOAP answer to fields and exposes them as typed values. Any element the box
 * omits keeps its default of 0 or null.
 */
package de.zalriza.efa.api.models.media

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * X_AVM-DE_Media#GetInfo: whether DVB-C is on and the state of the station search.
 */
@Root(name = "GetInfoResponse", strict = false)
class GetInfoResponse {

    @field:Element(name = "NewDVBCEnabled", required = false)
    private var dvbcEnabled = 0

    @field:Element(name = "NewStationSearchStatus", required = false)
    private var searchState: String? = null

    @field:Element(name = "NewSearchProgress", required = false)
    private var progress = 0

    /**
     * Any non-zero value counts as enabled.
     */
    fun isDvbcEnabled(): Boolean = dvbcEnabled != 0

    fun getProgress(): Int = progress

    /**
     * A missing status is passed to parse as an empty string.
     */
    fun getStationSearchState(): StationSearchState = StationSearchState.parse(searchState.orEmpty())
}
