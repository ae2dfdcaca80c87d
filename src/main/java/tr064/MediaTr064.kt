/*
 * Wraps each media action of the box in a blocking call. Each method builds the SOAP action
 * object, runs it through MediaApi with execute() on the calling thread, and passes the response
 * with the client settings to HttpResponseHandler.unwrapResponse. No method starts background
 * work, so each call blocks its caller until the box answers.
 */
package tr064

import app.media.MediaApi
import client.ClientImpl
import de.zalriza.efa.api.models.media.GetInfoResponse
import de.zalriza.efa.api.models.media.GetSearchProgressResponse
import de.zalriza.efa.api.models.media.StationSearchMode
import de.zalriza.efa.api.models.media.StationSearchState
import de.zalriza.efa.core.soap.tr064.actions.media.GetInfo
import de.zalriza.efa.core.soap.tr064.actions.media.GetSearchProgress
import de.zalriza.efa.core.soap.tr064.actions.media.SetDvbcEnable
import de.zalriza.efa.core.soap.tr064.actions.media.StationSearch
import http.HttpResponseHandler

/**
 * The box's media service (DVB-C and station search) over TR-064.
 */
class MediaTr064 internal constructor(private val api: MediaApi, private val config: ClientImpl.Settings) {

    fun getInfo(): GetInfoResponse =
        HttpResponseHandler.unwrapResponse(api.getInfo(GetInfo()).execute(), config)

    fun getSearchProgress(): GetSearchProgressResponse =
        HttpResponseHandler.unwrapResponse(api.getSearchProgress(GetSearchProgress()).execute(), config)

    /**
     * Switches DVB-C on or off (SetDVBCEnable).
     */
    fun setStationSearchEnabled(value: Boolean) {
        // The unwrapped response is dropped, so the method only returns once the call has
        // completed.
        HttpResponseHandler.unwrapResponse(api.setDvbcEnable(SetDvbcEnable(value)).execute(), config)
    }

    /**
     * Of the whole station search response, only its search state is returned.
     */
    fun searchStations(mode: StationSearchMode): StationSearchState =
        HttpResponseHandler.unwrapResponse(api.stationSearch(StationSearch(mode)).execute(), config).getSearchState()
}
