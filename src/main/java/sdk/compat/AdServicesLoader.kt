package sdk.compat

import android.content.Context
import android.util.Log

object AdServicesLoader {
    /**
     * Runs [manager] with the given [context] and returns its result.
     *
     * If the adservices classes can't be loaded, the resulting NoClassDefFoundError is
     * logged and null is returned.
     */
    fun <T> runWithAdServices(
        context: Context,
        tag: String,
        manager: Context.() -> T?,
    ): T? {
        // Only NoClassDefFoundError is caught. Any other exception from manager propagates to the
        // caller.
        return try {
            manager(context)
        } catch (error: NoClassDefFoundError) {
            // The S extension version is logged to help tell apart a missing uses-library entry
            // from a device without the extension.
            Log.d(
                tag,
                "Unable to find adservices code, check manifest for uses-library tag, versionS=" +
                    SdkExtensionVersion.sdk31ExtensionVersion,
            )
            null
        }
    }
}
