package de.zalriza.android.fritzapptv

import licenses.LibraryListFragment

/**
 * Legal notices screen listing the libraries from libraries.xml; tracked as a screen when resumed.
 */
class LicenseFragment : LibraryListFragment() {
    private val screenName: String = "Rechtliche_Hinweise"

    override fun getLibrariesFileName(): String = "libraries.xml"

    /**
     * Tracking happens on every resume, so returning to this screen is counted again.
     */
    override fun onResume() {
        super.onResume()
        getTvData().trackScreen(screenName)
    }
}
