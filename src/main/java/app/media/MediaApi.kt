/*
 * Declares four Retrofit calls to the TR-064 media control endpoint. Each posts its request body
 * to the same path and differs only in the SOAPACTION header, which picks the action the device
 * runs. Calling a method only builds a Call, and nothing is sent until the caller executes or
 * enqueues it. Turning the body and response types into and out of the wire format is left to the
 * converter of the Retrofit instance that creates this interface.
 */
package app.media

import de.zalriza.efa.api.models.media.GetInfoResponse
import de.zalriza.efa.api.models.media.GetSearchProgressResponse
import de.zalriza.efa.core.soap.tr064.actions.media.GetInfo
import de.zalriza.efa.core.soap.tr064.actions.media.GetSearchProgress
import de.zalriza.efa.core.soap.tr064.actions.media.SetDvbcEnable
import de.zalriza.efa.core.soap.tr064.actions.media.SetDvbcEnableResponse
import de.zalriza.efa.core.soap.tr064.actions.media.StationSearch
import de.zalriza.efa.core.soap.tr064.actions.media.StationSearchResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * API-interface for the media service based on TR-064.
 * Annotated for usage by Retrofit.
 */
internal interface MediaApi {

  /**
   * SOAPIF is the same on every call; only the action name after the # in SOAPACTION changes from
   * method to method.
   */
  @POST("/upnp/control/x_media")
  @Headers(
    value = [
      "SOAPACTION: urn:dslforum-org:service:X_AVM-DE_Media:1#GetInfo",
      "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1",
    ],
  )
  fun getInfo(@Body `in`: GetInfo): Call<GetInfoResponse>

  @POST("/upnp/control/x_media")
  @Headers(
    value = [
      "SOAPACTION: urn:dslforum-org:service:X_AVM-DE_Media:1#GetSearchProgress",
      "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1",
    ],
  )
  fun getSearchProgress(@Body `in`: GetSearchProgress): Call<GetSearchProgressResponse>

  @POST("/upnp/control/x_media")
  @Headers(
    value = [
      "SOAPACTION: urn:dslforum-org:service:X_AVM-DE_Media:1#SetDVBCEnable",
      "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1",
    ],
  )
  fun setDvbcEnable(@Body `in`: SetDvbcEnable): Call<SetDvbcEnableResponse>

  @POST("/upnp/control/x_media")
  @Headers(
    value = [
      "SOAPACTION: urn:dslforum-org:service:X_AVM-DE_Media:1#StationSearch",
      "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1",
    ],
  )
  fun stationSearch(@Body `in`: StationSearch): Call<StationSearchResponse>
}
