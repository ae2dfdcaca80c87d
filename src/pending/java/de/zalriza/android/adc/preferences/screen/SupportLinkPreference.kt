/*
 * Link preference for the support page. Init passes the support title and summary strings to
 * inherited calls and sets the support link text. G logs a support-open event and then delegates,
 * and openLink loads the support URL from resources right before opening it.
 */
package de.zalriza.android.adc.preferences.screen

import android.content.Context
import android.util.AttributeSet
import compat.ResourceHelper
import preferenceres.LinkTextIds
import preferenceres.StringIds
import app.tracking.SettingsTracker

/**
 * A preference with a link to the support web page.
 */
class SupportLinkPreference(context: Context, attrs: AttributeSet?) : LinkPreference(context, attrs) {
    init {
        W(ResourceHelper.getString(context, StringIds.supportTitle))
        T(ResourceHelper.getString(context, StringIds.supportSummary))
        setTextResId(LinkTextIds.supportLinkText)
    }

    override fun G() {
        SettingsTracker.logOpenSupport()
        super.G()
    }

    override fun openLink() {
        // Loaded at click time, so it overrides any URL given in XML.
        setUrl(ResourceHelper.getString(context, StringIds.supportUrl))
        super.openLink()
    }
}
