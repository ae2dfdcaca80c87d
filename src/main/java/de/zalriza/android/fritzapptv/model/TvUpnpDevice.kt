package de.zalriza.android.fritzapptv.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * A TV receiver (the box or a repeater) as found in the network: its name, model, address and
 * FRITZ!OS version. Stored as JSON in the preferences.
 */
@Serializable
data class TvUpnpDevice(
    val name: String = "",
    val model: String = "",
    val host: String = "",
    val fullVersion: String = "",
) {
    /**
     * The version without the hardware prefix, e.g. "7.57" for the full version "154.07.57".
     */
    val version: String
        get() = fullVersion.substringAfter('.').removePrefix("0")

    fun toJson(): String = Json.encodeToString(serializer(), this)
}
