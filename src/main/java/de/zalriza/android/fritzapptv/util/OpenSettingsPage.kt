package de.zalriza.android.fritzapptv.util

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import de.zalriza.android.fritzapptv.TvData

/**
 * Opens the box's web page in the browser, where the channel search can be started.
 */
fun Fragment.openSettingsPage(address: String = TvData.getInstance().dvbcAddress) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://$address")))
}
