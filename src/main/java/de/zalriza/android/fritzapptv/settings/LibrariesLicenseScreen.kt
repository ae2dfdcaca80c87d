/*
 * Supplies "libraries.xml" as the license file name for the inherited LicensesScreen.
 */
package de.zalriza.android.fritzapptv.settings

import licenses.LicensesScreen

class LibrariesLicenseScreen : LicensesScreen() {
    override fun licensesFileName(): String {
        return "libraries.xml"
    }
}
