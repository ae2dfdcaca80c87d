package app.changelog

import android.content.res.Resources
import res.ChangelogStrings

/**
 * Each method only appends, in call order. Call startDocument first and endDocument last; nothing
 * checks the nesting.
 */
internal class ChangelogBuilder(private val resources: Resources) {
    private val html: StringBuilder = StringBuilder()
    private fun appendItems(changes: List<String>) {
        for (item in changes) {
            this.html.append("<li>")
            // Items are appended unchanged, so any markup in them becomes part of the HTML.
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
        // The version is passed as the format argument of the title string.
        this.html.append(this.resources.getString(ChangelogStrings.versionTitle, version))
        this.html.append("</h1>")
    }

    override fun toString(): String {
        return this.html.toString()
    }
}
