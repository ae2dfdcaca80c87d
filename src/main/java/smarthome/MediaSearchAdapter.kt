/*
 * Implements MediaApi by pure delegation. Station search, search progress and general info go to
 * mediaTr064, while tuner count and tuner info go to zalveTo. It keeps no state and converts no
 * results.
 */
package smarthome

import de.zalriza.efa.api.models.media.GetInfoResponse
import de.zalriza.efa.api.models.media.GetSearchProgressResponse
import de.zalriza.efa.api.models.media.StationSearchMode
import de.zalriza.efa.api.models.media.StationSearchState
import de.zalriza.efa.api.models.zalveto.GetTunerInfoResponse
import box.devices.MediaApi
import zalveto.ZalveTo
import tr064.MediaTr064

class MediaSearchAdapter(private val zalveTo: ZalveTo, private val mediaTr064: MediaTr064) :
    MediaApi {
    override fun searchStations(mode: StationSearchMode): StationSearchState {
        return mediaTr064.searchStations(mode)
    }

    override fun setStationSearchEnabled(value: Boolean) {
        mediaTr064.setStationSearchEnabled(value)
    }

    override fun getSearchProgress(): GetSearchProgressResponse {
        return mediaTr064.getSearchProgress()
    }

    override fun getInfo(): GetInfoResponse {
        return mediaTr064.getInfo()
    }

    /**
     * The tuner number is forwarded unchanged, with no range check here.
     */
    override fun getTunerInfo2(tunerNumber: Int): GetTunerInfoResponse {
        return zalveTo.getTunerInfo(tunerNumber)
    }

    override fun getTunerCount(): Int {
        return zalveTo.getTunerCount()
    }

}
