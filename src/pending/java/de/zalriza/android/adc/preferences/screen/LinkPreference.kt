/*
 * Open preference that launches a URL through an ACTION_VIEW intent in the browsable category.
 * Init reads the URL, a browser flag and text settings from XML attributes. G calls openLink, and
 * subclasses override openLink to supply the URL through setUrl before delegating here. The
 * outcome callbacks start out null, so with none set every outcome, including failure, is silent.
 */
package de.zalriza.android.adc.preferences.screen

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import androidx.preference.Preference
import compat.ResourceHelper
import preferenceres.PreferenceColorIds
import preferenceres.StyleableIds

/**
 * A preference with a link to a website.
 */
open class LinkPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    /**
     * Called on successful opening the link.
     */
    private var onOpened: (() -> Unit)? = null

    /**
     * Called if no app for the link is found.
     */
    private var onNotFound: (() -> Unit)? = null

    /**
     * Called on error while opening the link.
     */
    private var onError: ((Throwable) -> Unit)? = null

    private var url: String? = null
    private var allowAnyBrowser: Boolean
    private var textResId: Int
    private var textColor: Int
    private var bold: Boolean
    private var linkText: String

    init {
        // Resolved first so it serves as the fallback when the textColor attribute is absent.
        textColor = ResourceHelper.getColor(context, PreferenceColorIds.linkColor)
        textResId = 0
        allowAnyBrowser = true
        bold = false
        linkText = ""
        val styledAttributeSet = context.obtainStyledAttributes(attrs, StyleableIds.linkStyleable, 0, 0)
        setUrl(styledAttributeSet.getString(StyleableIds.linkUrl))
        // Assigned directly rather than through a setter, and it defaults to true when the
        // attribute is absent.
        allowAnyBrowser = styledAttributeSet.getBoolean(StyleableIds.allowAnyBrowser, true)
        setTextResId(styledAttributeSet.getResourceId(StyleableIds.textResId, 0))
        setTextColor(styledAttributeSet.getColor(StyleableIds.textColor, textColor))
        setBold(styledAttributeSet.getBoolean(StyleableIds.bold, false))
        setLinkText(styledAttributeSet.getString(StyleableIds.linkText) ?: "")
        styledAttributeSet.recycle()
    }

    override fun G() {
        openLink()
    }

    protected open fun openLink() {
        try {
            // getUrl is read instead of the field, so a subclass override decides the target.
            val intent = Intent(Intent.ACTION_VIEW, getUrl()?.let { Uri.parse(it) }).addCategory(Intent.CATEGORY_BROWSABLE)
            // When allowAnyBrowser is false, the intent is limited to this app's own package, so
            // only an activity of this app can handle it.
            if (!allowAnyBrowser) {
                val appPackageName = context.packageName
                intent.setPackage(appPackageName)
            }
            // onOpened runs only if startActivity returns without throwing.
            context.startActivity(intent)
            onOpened?.invoke()
        } catch (ignore: ActivityNotFoundException) {
            onNotFound?.invoke()
        } catch (exc: Exception) {
            onError?.invoke(exc)
        }
    }

    protected open fun setUrl(value: String?) {
        url = value
    }

    protected open fun getUrl() = url

    fun setTextResId(value: Int) {
        textResId = value
        E()
    }

    fun setTextColor(value: Int) {
        textColor = value
        E()
    }

    fun setBold(value: Boolean) {
        bold = value
        E()
    }

    fun setLinkText(value: String) {
        linkText = value
        E()
    }
}
