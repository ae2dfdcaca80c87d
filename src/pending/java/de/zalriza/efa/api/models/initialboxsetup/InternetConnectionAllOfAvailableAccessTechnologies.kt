package de.zalriza.efa.api.models.initialboxsetup

import java.io.Serializable

import zb.c_2

/**
 * Java serialization of this class fails at runtime unless Access is Serializable.
 */
data class InternetConnectionAllOfAvailableAccessTechnologies (

  @c_2("access")
  val access: Access,
  @c_2("isRebootRequired")
  val isRebootRequired: Boolean

):Serializable
