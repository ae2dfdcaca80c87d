/*
 * Gson reads a JSON report of the installed firmware version and the state of the update query
 * into this class. The available version, its priority and the description link are nullable, so
 * keys that are absent read as null.
 */
package de.zalriza.efa.api.models.initialboxsetup

import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class UpdateInformation(
    @SerializedName("installedVersion")
    private val installedVersion: String,

    @SerializedName("updateQueryState")
    private val updateQueryState: UpdateQueryState,

    @SerializedName("availableVersion")
    private val availableVersion: String?,

    @SerializedName("availableUpdatePriority")
    private val availableUpdatePriority: AvailableUpdatePriority?,

    @SerializedName("versionDescriptionUrl")
    private val versionDescriptionUrl: String?
) : Serializable {

    enum class UpdateQueryState {
        @SerializedName("idle")
        IDLE,
        @SerializedName("running")
        RUNNING,
        @SerializedName("done")
        DONE,
        @SerializedName("updateAvailable")
        UPDATE_AVAILABLE
    }

    /**
     * Urgency of the available update, read from the lowercase JSON strings normal and urgent.
     */
    enum class AvailableUpdatePriority {
        @SerializedName("normal")
        NORMAL,
        @SerializedName("urgent")
        URGENT
    }
}
