/*
 * Builds a three-line summary for this settings entry while the preference is constructed. The
 * first line inserts the installed version name into a formatted string, and the other two lines
 * are a license text and a notice text, all read from string resources.
 */
package de.zalriza.android.adc.preferences

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import androidx.preference.Preference
import preferenceres.StringIds

/**
 * Preference that shows a part of the version of this app
 * and information about licenses and notice files.
 */
class VersionPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {
    init {
        setVersionSummary(context)
    }

    private fun setVersionSummary(context: Context) {
        val packageInfo = try {
            // Looks up this app's own package with no extra flags. If the lookup fails, the
            // version falls back to an empty string, so the summary is still set.
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        val versionName = if (packageInfo != null) packageInfo.versionName else ""
        summary = """
            ${context.getString(StringIds.versionInfo, versionName)}
            ${context.getString(StringIds.versionLicense)}
            ${context.getString(StringIds.versionNotice)}
            """.trimIndent()
    }
}
