/*
 * Certificate states whose toString returns the lowercase text name, so VALID prints valid; the
 * companion is empty.
 */
package de.zalriza.efa.api.models.remoteaccess

enum class LetsEncryptState(private val stateName: String) {
    NOT_USED("not_used"),
    GET("get"),
    VALID("valid"),
    INVALID("invalid"),
    UNKNOWN("unknown");

    override fun toString(): String {
        return stateName
    }

    companion object
}
