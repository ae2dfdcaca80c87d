package de.zalriza.android.fritzapptv

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.preference.Preference
import common.BasePreferenceFragment
import common.Links
import k3.d_2
import media.HdCapability

class SettingsAboutFragment : BasePreferenceFragment() {

    override val screenName: String
        get() = "Einstellung"

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_about)

        val aboutPreference = findPreference<Preference>("version_preference")
        if (aboutPreference != null) {
            val context = aboutPreference.context
            aboutPreference.H0(buildAboutText(context))
            // The handler relies on the clicked preference always being passed in, since it is
            // force-unwrapped.
            aboutPreference.setOnPreferenceClickListener { openAvmLink(it!!) }
        }
        val changelogPreference = findPreference<Preference>("changelog")
        if (changelogPreference != null) changelogPreference.setOnPreferenceClickListener { onChangelogClick(it!!) }

        val datenschutzPreference = findPreference<Preference>("privacy")
        if (datenschutzPreference != null) datenschutzPreference.setOnPreferenceClickListener { onPrivacyClick(it!!) }

        val licensePreference = findPreference<Preference>("license")
        if (licensePreference != null) licensePreference.setOnPreferenceClickListener { onLicenseClick(it!!) }
    }

    private fun openAvmLink(it: Preference): Boolean {
        Links.openUrl(getString(R.string.avm_link))
        return true
    }

    private fun onChangelogClick(it: Preference): Boolean {
        // The analytics event is sent first, so the changelog counts as viewed even if opening it
        // fails.
        DeviceSearchState.analytics().trackScreen("Changelog")
        Links.openChangelog(it.context)
        return true
    }

    private fun onPrivacyClick(it: Preference): Boolean {
        d_2.a(this).L(R.id.privacy)
        return true
    }

    private fun onLicenseClick(it: Preference): Boolean {
        d_2.a(this).L(R.id.license)
        return true
    }

    private fun buildAboutText(context: Context): String {
        val hdSplashText = context.getString(if (HdCapability.isSupported()) R.string.label_hd else R.string.label_nohd)
        val aboutText = StringBuilder()
        aboutText.append(context.getString(R.string.version_label, versionName2(context)))
        aboutText.append("\n")
        aboutText.append(context.getString(R.string.avm_copyright))
        aboutText.append("\n")
        aboutText.append(context.getString(R.string.avm_link_short))
        aboutText.append("\n")
        aboutText.append("\n")
        aboutText.append(hdSplashText)
        return aboutText.toString()
    }

    /**
     * Returns an empty string when the package lookup throws NameNotFoundException, which is
     * logged, or when the package info has no versionName. The version label therefore never
     * receives null.
     */
    private fun versionName2(context: Context): String {
        var versionName: String? = null
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            JLog.e(SettingsAboutFragment::class.java, "versionName()", e)
        }

        if (packageInfo != null) {
            versionName = packageInfo.versionName
        }
        return versionName ?: ""
    }

}
