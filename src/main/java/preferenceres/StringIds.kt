// The texts of the design-system preferences as resource ids, written from their caller
// (adc/preferences/VersionPreference); the first commit does not hold them.
package preferenceres

import de.zalriza.android.fritzapptv.R

object StringIds {
    val versionInfo = R.string.version_info
    val versionLicense = R.string.version_license
    val versionNotice = R.string.version_notice
}
