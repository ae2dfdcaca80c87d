package services

import de.zalriza.efa.api.models.boxconfig.GetUserListResponse
import de.zalriza.efa.core.soap.tr064.actions.lanconfigsecurity.GetUserList
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * API-interface for the box's accounts (LANConfigSecurity) based on TR-064.
 * Annotated for usage by Retrofit.
 */
interface AccountService {

  /**
   * The box answers this one without authentication, so a login screen can offer the user names.
   */
  @POST("/upnp/control/lanconfigsecurity")
  @Headers(
    value = [
      "SOAPACTION: urn:dslforum-org:service:LANConfigSecurity:1#X_AVM-DE_GetUserList",
      "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1",
    ],
  )
  fun getUserList(@Body `in`: GetUserList): Call<GetUserListResponse>
}
