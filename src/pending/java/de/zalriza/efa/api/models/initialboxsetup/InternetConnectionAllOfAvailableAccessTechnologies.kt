/*
 * Gson fills these two values from the JSON keys "access" and "isRebootRequired", and the class is
 * Java-serializable.
 */
package de.zalriza.efa.api.models.initialboxsetup

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class InternetConnectionAllOfAvailableAccessTechnologies (

  @SerializedName("access")
  val access: Access,
  @SerializedName("isRebootRequired")
  val isRebootRequired: Boolean

):Serializable
