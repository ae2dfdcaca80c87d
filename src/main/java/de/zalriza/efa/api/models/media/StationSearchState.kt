/*
 * Station search status, with a parser that maps response text to a constant.
 */
package de.zalriza.efa.api.models.media

import app.util.Preconditions
import java.util.Locale

enum class StationSearchState {
    ACTIVE, INACTIVE;

    companion object {
        /**
         * Uppercasing with Locale.US turns active into ACTIVE whatever the device locale. Empty
         * input goes to Preconditions.checkNotEmpty first, and any other unmatched text makes
         * valueOf throw IllegalArgumentException.
         */
        fun parse(value: String): StationSearchState {
            Preconditions.checkNotEmpty(value, "value")
            val name = value.uppercase(Locale.US)
            return valueOf(name)
        }
    }
}
