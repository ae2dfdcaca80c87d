/*
 * Builds an HTML changelog from an XML resource and shows it in a WebView inside an AlertDialog.
 * createDialog walks the XML with an XmlPullParser, collects each release's change texts, and at
 * each release's end appends a heading and a list to the shared StringBuilder through appendTitle
 * and appendChangeList. startDocument and endDocument wrap the markup, and toString hands the
 * result to the WebView. Only the secondary constructor sets the context and the resource id that
 * createDialog reads.
 */
package app.changelog

import android.app.AlertDialog
import android.content.Context
import android.content.res.Resources
import android.webkit.WebView
import org.xmlpull.v1.XmlPullParser
import res.ChangelogStrings

internal class ChangelogBuilder(private val resources: Resources) {
    private val html: StringBuilder = StringBuilder()
    private lateinit var context: Context
    private var changelogRes = 0
    private var version = ""

    /**
     * For the changelog dialog: the releases come from the XML resource changelogRes
     * (`<changelog><release version="..."><change>...</change></release></changelog>`).
     */
    constructor(context: Context, changelogRes: Int) : this(context.resources) {
        this.context = context
        this.changelogRes = changelogRes
    }

    /** Only the release of this version is shown; without a version, every release. */
    fun setVersion(version: String) {
        this.version = version
    }

    fun createDialog(): AlertDialog {
        startDocument("")
        val parser = resources.getXml(changelogRes)
        // Each release start swaps in a fresh list, so one release's changes never carry into the
        // next. A change before any release lands in this first list and is never output.
        var changes = mutableListOf<String>()
        var release: String? = null
        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when {
                    parser.eventType == XmlPullParser.START_TAG && parser.name == "release" -> {
                        release = parser.getAttributeValue(null, "version")
                        changes = mutableListOf()
                    }
                    // nextText returns the element's text and leaves the parser on its end tag, so
                    // the next loop step continues after the change.
                    parser.eventType == XmlPullParser.START_TAG && parser.name == "change" -> changes.add(parser.nextText())
                    // Output waits for the closing tag so the list is complete. A release with no
                    // version attribute is skipped, since getAttributeValue then gives null.
                    // Example: with version "1.2", the releases 1.1 and 1.2 yield only the 1.2
                    // block.
                    parser.eventType == XmlPullParser.END_TAG && parser.name == "release" && release != null &&
                        (version.isEmpty() || release == version) -> {
                        appendTitle(release)
                        appendChangeList(changes)
                    }
                }
            }
        } finally {
            // The parser is closed even when parsing throws; the exception still propagates and no
            // dialog is built.
            parser.close()
        }
        endDocument()
        val webView = WebView(context)
        // A null base URL with text/html and utf-8 renders the built string directly as the page.
        webView.loadDataWithBaseURL(null, toString(), "text/html", "utf-8", null)
        return AlertDialog.Builder(context)
            .setView(webView)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    private fun appendItems(changes: List<String>) {
        for (item in changes) {
            this.html.append("<li>")
            this.html.append(item)
            this.html.append("</li>")
        }
    }

    fun appendChangeList(changes: List<String>) {
        this.html.append("<ul>")
        appendItems(changes)
        this.html.append("</ul>")
    }

    fun endDocument() {
        this.html.append("</body></html>")
    }

    fun startDocument(css: String) {
        this.html.append("<html><head><style type=\"text/css\">")
        this.html.append(css)
        this.html.append("</style></head><body>")
    }

    fun appendTitle(version: String) {
        this.html.append("<h1>")
        // The versionTitle format string receives the release's version as its argument.
        this.html.append(this.resources.getString(ChangelogStrings.versionTitle, version))
        this.html.append("</h1>")
    }

    override fun toString(): String {
        return this.html.toString()
    }
}
