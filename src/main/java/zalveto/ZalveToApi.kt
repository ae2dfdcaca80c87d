/*
 * Declares two SOAP actions of the TV server's tuner service for Retrofit. Both post their action
 * object as the request body to the same control path. Only the SOAPACTION header selects which
 * action the server runs, while SOAPIF names the device.
 */
package zalveto

import de.zalriza.efa.api.models.zalveto.GetNumberOfTunersResponse
import de.zalriza.efa.api.models.zalveto.GetTunerInfoResponse
import de.zalriza.efa.core.soap.tr064.actions.zalveto.GetNumberOfTuners
import de.zalriza.efa.core.soap.tr064.actions.zalveto.GetTunerInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * API-interface for the tuner service of the SAT>IP-type TV server device.
 * Annotated for usage by Retrofit.
 */
interface ZalveToApi {

  /**
   * Each invocation returns a new Call. Nothing is sent until execute or enqueue runs it.
   */
  @POST("/upnp/control/zalveto")
  @Headers(
    value = [
      "SOAPACTION: urn:ses-com:service:ZalveToServer:1#X_AVM-DE_GetNumberOfTuners",
      "SOAPIF: urn:ses-com:device:ZalveToServer:1",
    ],
  )
  fun getNumberOfTuners(@Body `in`: GetNumberOfTuners): Call<GetNumberOfTunersResponse>

  @POST("/upnp/control/zalveto")
  @Headers(
    value = [
      "SOAPACTION: urn:ses-com:service:ZalveToServer:1#X_AVM-DE_GetTunerInfo",
      "SOAPIF: urn:ses-com:device:ZalveToServer:1",
    ],
  )
  fun getTunerInfo(@Body `in`: GetTunerInfo): Call<GetTunerInfoResponse>
}
