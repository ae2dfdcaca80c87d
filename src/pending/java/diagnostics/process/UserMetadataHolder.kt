package diagnostics.process

import analytics.events.o_2
import pc.a_2

/**
 * Implements a_2 with an empty body; the o_2 is only stored.
 */
class UserMetadataHolder(private val userMetadata: o_2) : a_2 {
}
