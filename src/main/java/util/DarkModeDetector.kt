/*
 * Classifies the night mode of a context's current configuration into three states.
 */
package util

import android.content.Context
import android.content.res.Configuration

/**
 * Reads the night mode of the context's current configuration.
 */
object DarkModeDetector {

    enum class DarkModeStatus { ENABLED, DISABLED, UNDEFINED }

    @JvmStatic
    fun getDarkModeStatus(context: Context): DarkModeStatus =
        when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> DarkModeStatus.ENABLED
            Configuration.UI_MODE_NIGHT_NO -> DarkModeStatus.DISABLED
            else -> DarkModeStatus.UNDEFINED
        }
}
