/*
 * Start or stop command for a station search; extension functions can be declared on the empty
 * companion.
 */
package de.zalriza.efa.api.models.media

enum class StationSearchMode {
    START,
    STOP;

    companion object
}
