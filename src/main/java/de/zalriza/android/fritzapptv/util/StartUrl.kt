package de.zalriza.android.fritzapptv.util

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.appContext
import de.zalriza.android.fritzapptv.tvData

/**
 * Opens the URL in the browser, started from the application context as a new task.
 */
fun startUrl2(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        appContext().startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        JLog.e(Intent::class.java, "no browser for $url", e)
    }
}

/**
 * Opens the web page of the box at the address.
 */
fun openSettingsPage(address: String = tvData.dvbcAddress) {
    startUrl2("http://$address")
}
