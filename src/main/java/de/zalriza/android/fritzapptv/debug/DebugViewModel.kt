package de.zalriza.android.fritzapptv.debug

import android.app.Activity
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.view.WindowManager
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import client.BoxClient
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.getInstance
import de.zalriza.android.fritzapptv.getPreferences
import de.zalriza.android.fritzapptv.model.DeviceFinder
import de.zalriza.android.fritzapptv.tvData
import de.zalriza.android.fritzapptv.util.EfaHelper
import de.zalriza.android.fritzapptv.util.LocalIpResolver
import de.zalriza.android.fritzapptv.util.dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * State and actions of the debug screen. Values the screen shows change through Compose state, so
 * the cards follow them.
 */
class DebugViewModel(private val settings: DebugSettings) : ViewModel() {

    var windowBrightness by mutableStateOf(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE)
        private set

    /**
     * Null when the system setting can't be read.
     */
    var systemBrightness by mutableStateOf<Int?>(null)
        private set

    var systemBrightnessMode by mutableStateOf<Int?>(null)
        private set

    var upnpInfo by mutableStateOf("")
        private set

    var needInternetTip by mutableStateOf(getPreferences().isShowNeedInternetTip)
        private set

    var introShown by mutableStateOf(getPreferences().isIntro)
        private set

    var analyticsOptOut by mutableStateOf(!settings.isLogging)
        private set

    /**
     * A non-null finder marks a running search, so further searches are ignored until it reports.
     */
    private var deviceFinder: DeviceFinder? = null

    // battery, from the sticky battery broadcast the application keeps in TvData

    val batteryCharge: String
        get() = tvData.battery?.let { "${it.percent} % (${it.level} / ${it.scale})" } ?: "-"

    val batteryStatus: String
        get() = tvData.battery?.let { "${it.describeStatus()}, ${it.describePlugged()}, ${it.describeHealth()}" } ?: "-"

    val batteryValues: String
        get() = tvData.battery?.let { "${it.temperature / 10.0} °C, ${it.voltage} mV" } ?: "-"

    // time formats of the device locale, sampled with the time this view model was created

    private val now = Date()
    private val shortTime = DateFormat.getTimeInstance(DateFormat.SHORT)
    private val mediumTime = DateFormat.getTimeInstance(DateFormat.MEDIUM)
    private val mediumDateTime = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM)
    private val shortDate = DateFormat.getDateInstance(DateFormat.SHORT)
    private val mediumDate = DateFormat.getDateInstance(DateFormat.MEDIUM)
    private val fullDate = DateFormat.getDateInstance(DateFormat.FULL)

    val shortTimePattern = shortTime.pattern()
    val shortTimeSample: String = shortTime.format(now)
    val mediumTimePattern = mediumTime.pattern()
    val mediumTimeSample: String = mediumTime.format(now)
    val mediumDateTimePattern = mediumDateTime.pattern()
    val mediumDateTimeSample: String = mediumDateTime.format(now)
    val shortDatePattern = shortDate.pattern()
    val shortDateSample: String = shortDate.format(now)
    val mediumDatePattern = mediumDate.pattern()
    val mediumDateSample: String = mediumDate.format(now)
    val fullDatePattern = fullDate.pattern()
    val fullDateSample: String = fullDate.format(now)

    // brightness

    /**
     * Reads the window's own brightness (negative: it follows the system) and the system values.
     */
    fun updateBrightness(activity: Activity) {
        windowBrightness = activity.window.attributes.screenBrightness
        systemBrightness = activity.getSystemSettingInt(Settings.System.SCREEN_BRIGHTNESS)
        systemBrightnessMode = activity.getSystemSettingInt(Settings.System.SCREEN_BRIGHTNESS_MODE)
        JLog.v(DebugViewModel::class.java, "updateBrightness(): window $windowBrightness, system $systemBrightness, mode $systemBrightnessMode")
    }

    /**
     * Drops the window's own brightness, so the window follows the system again.
     */
    fun restoreWindowBrightness(activity: Activity) {
        setWindowBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE)
        updateBrightness(activity)
    }

    /**
     * Gives the window the system brightness (0..255 scaled to 0.0..1.0) as its own value.
     */
    fun applyScreenBrightness(activity: Activity) {
        val system = activity.getSystemSettingInt(Settings.System.SCREEN_BRIGHTNESS)
        if (system != null) {
            setWindowBrightness(activity, system / 255.0f)
        }
        updateBrightness(activity)
    }

    private fun setWindowBrightness(activity: Activity, brightness: Float) {
        // The attributes must be assigned back to the window, otherwise nothing changes.
        val lp = activity.window.attributes
        lp.screenBrightness = brightness
        activity.window.attributes = lp
    }

    // storage

    fun dumpFilesDir(context: Context): String = dumpDir(context.filesDir)

    fun dumpCacheDir(context: Context): String = dumpDir(context.cacheDir)

    /**
     * The names of the app's private files.
     */
    fun listStorageFiles(context: Context): List<String> = context.fileList().toList()

    /**
     * The directory and everything below it, one "path size" line each.
     */
    private fun dumpDir(dir: File): String =
        dir.walkTopDown().joinToString("\n") { file ->
            if (file.isDirectory) "${file.path}/" else "${file.path} ${file.length()}"
        }

    // UPnP

    fun resetUpnp() {
        upnpInfo = ""
    }

    /**
     * Searches the network (SSDP) for boxes. The info shows the devices found; onResult gets them
     * one per line, or an empty text when none answered.
     */
    fun discoverUpnp(onResult: (String) -> Unit) {
        if (deviceFinder != null) return

        val ctx = getInstance()
        upnpInfo = ctx.getString(R.string.message_search_receiver)
        deviceFinder = DeviceFinder { devicelist ->
            upnpInfo = if (devicelist.isEmpty()) {
                ctx.getString(R.string.message_no_receiver)
            } else {
                devicelist.joinToString { it.toString() }
            }
            deviceFinder = null
            onResult(devicelist.joinToString("\n"))
        }
        deviceFinder?.start()
    }

    // the current box

    fun fetchBoxUser(onResult: (String) -> Unit) = fetchFromBox("User", onResult) {
        boxClient().core().userList.execute().joinToString("\n") { user ->
            if (user.isDefault) "${user.name} (default)" else user.name
        }
    }

    fun fetchBoxHost(onResult: (String) -> Unit) = fetchFromBox("Host", onResult) {
        val client = boxClient()
        "friendlyName: ${EfaHelper.getFriendlyName(client)}\n${EfaHelper.getJasonBoxInfo(client)}"
    }

    fun fetchBoxChannels(onResult: (String) -> Unit) = fetchFromBox("Channels", onResult) {
        val tv = tvData.tvChannels
        val radio = tvData.radioChannels
        "TV (${tv.size}):\n" + tv.joinToString("\n") { "$it ${it.getUrl()}" } +
                "\nRadio (${radio.size}):\n" + radio.joinToString("\n") { "$it ${it.getUrl()}" }
    }

    fun fetchBoxAddress(onResult: (String) -> Unit) = fetchFromBox("Address", onResult) {
        "Box: ${tvData.dvbcAddress}\nGerät: ${LocalIpResolver.getIpv4Address()}\nNetzwerk: ${tvData.networkState}"
    }

    fun fetchBoxStatus(onResult: (String) -> Unit) = fetchFromBox("Status", onResult) {
        val info = boxClient().media().info
        tvData.loadTunerInfos()
        "DVB-C: ${info.isDvbcEnabled()}\nSendersuche: ${info.getStationSearchState()}, ${info.getProgress()} %\n" +
                tvData.tunerInfos.orEmpty().joinToString("\n")
    }

    /**
     * A client for the current box, at the address and with the login TvData holds. Building it
     * reads the box's descriptions, so this runs off the main thread.
     */
    private fun boxClient(): BoxClient = tvData.createDvbcClient(tvData.dvbcCredentials)

    /**
     * Runs the request off the main thread; onResult gets the text on the main thread, or the
     * error when the request failed.
     */
    private fun fetchFromBox(name: String, onResult: (String) -> Unit, request: suspend () -> String) {
        viewModelScope.launch {
            val text = withContext(dispatchers.getIoDispatcher()) {
                try {
                    request()
                } catch (e: Exception) {
                    JLog.e(DebugViewModel::class.java, "fetch $name", e)
                    "$name: $e"
                }
            }
            onResult(text)
        }
    }

    // preferences

    fun changeNeedInternetTip(value: Boolean) {
        getPreferences().isShowNeedInternetTip = value
        needInternetTip = value
    }

    fun changeIntroShown(value: Boolean) {
        getPreferences().isIntro = value
        introShown = value
    }

    fun changeAnalyticsOptOut(value: Boolean) {
        settings.isLogging = !value
        analyticsOptOut = !settings.isLogging
    }

    /**
     * Every stored preference as "key = value", one per line; an empty store gives a notice line.
     */
    fun dumpPreferences(): String {
        val text = StringBuilder("Liste aller SharedPreferences\n")
        val list = getPreferences().prefs.all
        if (list.isEmpty()) {
            text.append("Keine Werte vorhanden.\n")
        } else {
            for (item in list.entries) {
                text.append("${item.key} = ${item.value}\n")
            }
        }
        return text.toString()
    }

    /**
     * create ignores modelClass and always returns a DebugViewModel.
     */
    class ViewModelFactory(private val settings: DebugSettings) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return DebugViewModel(settings) as T
        }
    }

    companion object {
        /**
         * The name of the SDK level in Build.VERSION_CODES, e.g. 34 gives "UPSIDE_DOWN_CAKE"; an
         * unknown level gives "?".
         */
        fun codename(sdkInt: Int): String =
            Build.VERSION_CODES::class.java.fields
                .filter { it.type == Int::class.javaPrimitiveType && it.getInt(null) == sdkInt }
                .joinToString { it.name }
                .ifEmpty { "?" }

        private fun DateFormat.pattern(): String = (this as? SimpleDateFormat)?.toPattern() ?: ""
    }
}
