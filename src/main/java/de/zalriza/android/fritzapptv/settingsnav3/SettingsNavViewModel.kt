/*
 * Computes the app info text once, from the application context, when the view model is
 * constructed.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import androidx.lifecycle.ViewModel
import appinfo.AppInfoUtils
import de.zalriza.android.fritzapptv.getInstance

class SettingsNavViewModel : ViewModel() {

    val appInfo: String =
        AppInfoUtils.getAppInfo(getInstance().applicationContext)
}
