package de.zalriza.android.fritzapptv.util

import android.content.Intent
import android.net.Uri
import de.zalriza.android.fritzapptv.getTvData

/**
 * Opens the box's web interface at the given address in the browser.
 */
fun openSettingsPage(address: String = getTvData().dvbcAddress) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://$address"))
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    AppDisplay.application.startActivity(intent)
}
