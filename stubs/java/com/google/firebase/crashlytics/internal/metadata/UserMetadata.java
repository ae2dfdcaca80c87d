// Stand-in for Crashlytics' UserMetadata (com.google.firebase:firebase-crashlytics), kept out of
// the build for its heavy dependency tree. Its one user, diagnostics/process/UserMetadataHolder.kt,
// only stores it, so it has no members.
package com.google.firebase.crashlytics.internal.metadata;

public class UserMetadata {
}
