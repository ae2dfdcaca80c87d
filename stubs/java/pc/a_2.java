// Stand-in for an R8-obfuscated Crashlytics internal interface (pc.a_2) whose real name the code
// does not reveal. Its one implementer, diagnostics/process/UserMetadataHolder.kt, has an empty
// body, so it declares nothing.
package pc;

public interface a_2 {
}
