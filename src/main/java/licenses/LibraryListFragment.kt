/*
 * Reads a list of libraries from an XML asset and shows it as a Compose settings page with one
 * clickable row per library. onCreateView calls readLibraries once per view creation and hands the
 * parsed list to the Compose content, so a subclass changes the list only by overriding
 * getLibrariesFileName.
 */
package licenses

import android.os.Bundle
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import de.zalriza.android.fritzapptv.util.startUrl2
import de.zalriza.android.fritzapptv.util.toComposeView
import org.xmlpull.v1.XmlPullParser
import preferences.SettingCategory
import preferences.SettingPage
import preferences.settingItemDivider
import preferences.textPreference
import theme.AppTheme

/**
 * Lists the libraries of the assets file getLibrariesFileName(), one row each:
 * `<libraries><library name="..." version="..." license="..." url="..."/></libraries>`.
 * A click on a row opens the library's url.
 */
open class LibraryListFragment : Fragment() {

    class Library(val name: String, val version: String, val license: String, val url: String)

    open fun getLibrariesFileName(): String = "libraries.xml"

    fun readLibraries(): List<Library> {
        val libraries = mutableListOf<Library>()
        // use closes the asset stream even when parsing throws; a missing asset or bad XML throws
        // out of this method, since nothing here catches it.
        requireContext().assets.open(getLibrariesFileName()).use { input ->
            val parser = Xml.newPullParser()
            parser.setInput(input, null)
            // Only the element name is checked, not its parent, so a library tag anywhere in the
            // document becomes a row.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "library") {
                    // A missing attribute becomes an empty string, so an element lacking one still
                    // yields a row with that field empty.
                    fun attribute(name: String) = parser.getAttributeValue(null, name) ?: ""
                    libraries.add(Library(attribute("name"), attribute("version"), attribute("license"), attribute("url")))
                }
            }
        }
        return libraries
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val libraries = readLibraries()
        return toComposeView {
            SettingPage {
                SettingCategory {
                    libraries.forEach { library ->
                        textPreference(
                            title = "${library.name} ${library.version}",
                            subtitle = library.license,
                            onClick = { startUrl2(library.url) }
                        )
                        settingItemDivider(AppTheme.spacings.dividerPadding)
                    }
                }
            }
        }
    }
}
