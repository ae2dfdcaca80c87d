/*
 * Remote-access registration and dynamic DNS states, each paired with a lowercase text name.
 * toString yields that name instead of the constant's name, and the companion is empty.
 */
package de.zalriza.efa.api.models.remoteaccess

enum class MyFritzState(private val stateName: String) {
    MYFRITZ_DISABLED("myfritz_disabled"),
    REGISTER_FAILED("register_failed"),
    UNREGISTER("unregister"),
    DYNDNS_UNKNOWN("dyndns_unknown"),
    DYNDNS_ACTIVE("dyndns_active"),
    DYNDNS_UPDATE_FAILED("dyndns_update_failed"),
    DYNDNS_AUTH_ERROR("dyndns_auth_error"),
    DYNDNS_SERVER_UNREACHABLE("dyndns_server_unreachable"),
    DYNDNS_SERVER_ERROR("dyndns_server_error"),
    DYNDNS_SERVER_UPDATE("dyndns_server_update"),
    DYNDNS_NOT_VERIFIED("dyndns_not_verified"),
    DYNDNS_VERIFIED("dyndns_verified"),
    RESERVED("reserved"),
    UNKNOWN("unknown");

    /**
     * String templates and logging therefore show dyndns_active for DYNDNS_ACTIVE; code that needs
     * the constant's identifier must use name.
     */
    override fun toString(): String {
        return stateName
    }

    companion object
}
