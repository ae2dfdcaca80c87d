package diagnostics.process

import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import pc.a_2

/**
 * Implements a_2 with an empty body; the UserMetadata is only stored.
 */
class UserMetadataHolder(private val userMetadata: UserMetadata) : a_2 {
}
