/*
 * Forwards each AppDataProvider call to the provider given to setAppDataProvider. Until that
 * setter has run, every call fails its check with IllegalStateException.
 */
package support

import android.content.Context

object AppDataDelegate : AppDataProvider {
    private var appDataProvider: AppDataProvider? = null

    override fun getAppDataId(): String {
        // The field is copied to a local so that check can smart-cast it to non-null.
        val provider = appDataProvider
        check(provider != null) { "Call initialize() first!" }
        return provider.getAppDataId()
    }

    override fun isDarkMode(context: Context): Boolean {
        val provider = appDataProvider
        check(provider != null) { "Call initialize() first!" }
        return provider.isDarkMode(context)
    }

    override fun getAppDataPath(context: Context): String {
        val provider = appDataProvider
        check(provider != null) { "Call initialize() first!" }
        return provider.getAppDataPath(context)
    }

    /**
     * Replaces any earlier provider, so later calls go to the new one.
     */
    fun setAppDataProvider(appDataProvider: AppDataProvider) {
        this.appDataProvider = appDataProvider
    }
}
