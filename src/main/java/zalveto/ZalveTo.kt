/*
 * Offers the TV server's tuner queries as blocking calls. Each method builds the SOAP action,
 * executes it synchronously through ZalveToApi, and unwraps the response with the client settings.
 */
package zalveto

import client.ClientImpl
import de.zalriza.efa.api.models.zalveto.GetTunerInfoResponse
import de.zalriza.efa.core.soap.tr064.actions.zalveto.GetNumberOfTuners
import de.zalriza.efa.core.soap.tr064.actions.zalveto.GetTunerInfo
import http.HttpResponseHandler

/**
 * Tuner queries of the TV server.
 */
class ZalveTo(private val api: ZalveToApi, private val config: ClientImpl.Settings) {

    /**
     * Returns only the tunerCount field. With the numbering noted on getTunerInfo, the valid tuner
     * numbers run from 0 to this count minus one.
     */
    fun getTunerCount(): Int =
        HttpResponseHandler.unwrapResponse(api.getNumberOfTuners(GetNumberOfTuners()).execute(), config).tunerCount

    /**
     * Tuners are numbered from 0.
     */
    fun getTunerInfo(tunerNumber: Int): GetTunerInfoResponse =
        HttpResponseHandler.unwrapResponse(api.getTunerInfo(GetTunerInfo(tunerNumber)).execute(), config)
}
