package de.zalriza.android.fritzapptv.debug

import android.content.Context
import de.zalriza.android.fritzapptv.Channel
import de.zalriza.android.fritzapptv.ChannelList
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.TunerManager
import de.zalriza.android.fritzapptv.upnp.UpnpDeviceUtils
import de.zalriza.android.fritzapptv.util.AppUtils
import de.zalriza.android.fritzapptv.util.NetworkUtils
import de.zalriza.efa.api.models.finder.UpnpDevice
import java.net.UnknownHostException
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ViewModel {

    internal object DeviceLabelFunction {
        fun describeDevice(device: UpnpDevice?): CharSequence {
            if (device != null) {
                val result = UpnpDeviceUtils.getDisplayName(device)
                if (null != result) {
                    return result
                }
            }
            // A missing device and a device without a display name both give the literal text
            // "null", so the label is never empty.
            return "null"
        }
    }

    internal class TunerInfoTask(private val model: ViewModel) {
        /**
         * Loads the tuner infos in the background and shows them on the UI thread.
         */
        fun loadTunerInfos(receiver: AnkoAsyncContext<ViewModel>) {
            try {
                TunerManager.update()
                receiver.uiThread {
                    // This is read on the UI thread after update() has returned.
                    val tunerInfos = model.tunerInfoSource.tunerInfos
                    if (tunerInfos.isEmpty()) {
                        model.setTextMessage("Keine Tunerinfos vorhanden.")
                    } else {
                        val builder = StringBuilder()
                        tunerInfos.forEach { builder.append(it.toString()).appendln() }
                        model.setTextDisplay(builder.toString())
                    }
                }
            } catch (error: Exception) {
                // Any failure in update() shows only its message, not a partial list.
                receiver.uiThread { model.setErrorMessage("Tunerinfos: " + error.message) }
            }
        }
    }

    internal class ContentLoadTask(private val model: ViewModel, private val url: String) {
        fun showContent(receiver: AnkoAsyncContext<ViewModel>) {
            try {
                JLog.v(AnkoAsyncContext::class.java, "showContentAsync($url)")
                val content = AppUtils.downloadString(url)
                receiver.uiThread { model.setTextDisplay("$url:\n$content") }
            } catch (error: Exception) {
                receiver.uiThread {
                    model.setErrorMessage(url + ": " + error.message)
                }
            }
            // This runs after both the success and the error branch, so the abort option is
            // switched off whether or not the download worked.
            model.future = null
            model.setAbortEnabled(false)
        }
    }

    internal class M3uLoadTask(private val model: ViewModel, private val url: String) {

        fun showM3u(receiver: AnkoAsyncContext<ViewModel>) {
            try {
                JLog.v(AnkoAsyncContext::class.java, "showM3uAsync($url)")
                val m3u = AppUtils.downloadString(url)
                val kanalliste = ChannelList.parse(m3u)
                receiver.uiThread {
                    // If parse returns null, the concatenation appends the text "null" after the
                    // raw playlist.
                    model.setTextDisplay("$url:\n$m3u\n" + kanalliste?.dump())
                }
            } catch (error: Exception) {
                receiver.uiThread { model.setErrorMessage(url + ": " + error.message) }
            }
        }

    }

    internal class LogoLoadTask(private val model: ViewModel, private val kanal: Channel, private val context: Context) {
        /**
         * Load the current logo from server.
         */
        fun loadLogo(receiver: AnkoAsyncContext<de.zalriza.android.fritzapptv.debug.ViewModel>) {
            try {
                val bitmap = NetworkUtils.loadBitmap("http://logos.example/tvapp/logos/" + kanal.getLogoName())
                // The bitmap is saved before it is shown. If saving throws, setLogo is skipped and
                // the catch block only logs.
                model.saveBitmap(context, bitmap, kanal.getName())
                receiver.uiThread { model.setLogo(bitmap) }
            } catch (error: Exception) {
                receiver.uiThread {
                    JLog.e(AnkoAsyncContext::class.java, "Error getting the image from server", error)
                    // Only an unknown host gets extra handling. Every other error is just logged.
                    if (error is UnknownHostException) {
                        NetworkUtils.handleUnknownHost()
                    }
                }
            }
        }
    }
}
