/*
 * Backs a debug screen through data binding. Each bindable property is a string, flag or bitmap
 * that the layout shows, and the click handlers fill these properties in one of two ways: they
 * read device, display, network, settings or preference state directly, or they start background
 * tasks. Network fetches go through showM3uAsync or showContentAsync. These run a nested task
 * object on the executor from AppUtils.ffmpegExecutor and pass results back through uiThread,
 * which writes textDisplay or errorMessage. The overridden notifyPropertyChanged recomputes the
 * layout and display strings when configuration is notified, and writes three flags back into
 * model. A Handler drives a repeating log timer that onCleared removes, and abortableAsyncTask
 * holds the cancellable content download.
 */
package de.zalriza.android.fritzapptv.debug

import android.app.Activity
import android.arch.lifecycle.ViewModelProvider
import android.content.Context
import android.content.res.Configuration
import android.databinding.Bindable
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager
import android.widget.Toast
import de.zalriza.android.fritzapptv.BR
import de.zalriza.android.fritzapptv.Channel
import de.zalriza.android.fritzapptv.ChannelList
import de.zalriza.android.fritzapptv.Config
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.ResultCallback
import de.zalriza.android.fritzapptv.TunerManager
import de.zalriza.android.fritzapptv.TvApplication
import de.zalriza.android.fritzapptv.TvData
import de.zalriza.android.fritzapptv.databinding.ObservableViewModel
import de.zalriza.android.fritzapptv.databinding.bindableProperty
import de.zalriza.android.fritzapptv.model.DeviceFinder
import de.zalriza.android.fritzapptv.upnp.UpnpDeviceUtils
import de.zalriza.android.fritzapptv.util.AppUtils
import de.zalriza.android.fritzapptv.util.AppVersion
import de.zalriza.android.fritzapptv.util.NetworkUtils
import de.zalriza.efa.api.JasonBoxInfoLoader
import de.zalriza.efa.api.models.finder.UpnpDevice
import java.io.FileInputStream
import java.io.IOException
import java.net.UnknownHostException
import java.util.concurrent.Future
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * model supplies displayDimension, size and the three flags, and runs the RTP checks.
 * configurationArg seeds both configuration and activityLayout. Instances come from the nested
 * Factory.
 */
public open class ViewModel(val model: Model, configurationArg: Configuration) : ObservableViewModel() {

    /**
     * Source of tvBoxInfo, dvbcAddress and tunerInfos for the update-check, URL-building and tuner
     * handlers.
     */
    private val tvData: TvData = TvData.create()
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view model, so
     * timer ticks and the delayed cancel run on that thread.
     */
    private val handler = Handler()

    val deviceModel = "${Build.MANUFACTURER}, ${Build.MODEL}"

    /**
     * Before Lollipop only the single CPU_ABI exists; from API 21 all SUPPORTED_ABIS are joined
     * with ", ".
     */
    @Suppress("DEPRECATION")
    val deviceHardware =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                "${Build.HARDWARE}, ${Build.BOARD}, ${Build.SUPPORTED_ABIS.joinToString()}"
            } else {
                "${Build.HARDWARE}, ${Build.BOARD}, ${Build.CPU_ABI}"
            }

    /**
     * For API level 28, getSdkName supplies "Android 9.0, Pie", giving "Level 28, Android 9.0,
     * Pie, Revision " followed by Build.VERSION.RELEASE.
     */
    val deviceSdk = "Level ${Build.VERSION.SDK_INT}, ${getSdkName(Build.VERSION.SDK_INT)}, Revision ${Build.VERSION.RELEASE}"

    /**
     * When BR.configuration is notified, notifyPropertyChanged recomputes activityLayout,
     * appLayout and screenDimension from it.
     */
    @get:Bindable
    var configuration: Configuration by bindableProperty(configurationArg, true)

    @get:Bindable
    var activityLayout: String by bindableProperty(AppUtils.layoutName(configurationArg))

    /**
     * Stays empty until the first configuration notification fills it from the application
     * resources' configuration.
     */
    @get:Bindable
    var appLayout: String by bindableProperty("")

    @get:Bindable
    var screenDimension: String by bindableProperty("")

    /**
     * Has no backing field and reads model on each get. Anything that changes model must therefore
     * notify BR.logoVersion itself, as onResetLogoVersionClick does.
     */
    val logoVersion: String
        @Bindable get() = model.displayDimension


    @get:Bindable
    var devices: String by bindableProperty("")

    /**
     * Shows model.size with grouping digits and in the NetworkUtils.formatSize form. With a comma
     * separator, 1234567 starts "1,234,567 --> ". The separator follows the default locale.
     */
    val lastLogoVersionCheck: String
        @Bindable get () = String.format("%,d --> %s", model.size, NetworkUtils.formatSize(model.size))

    @get:Bindable
    var brightness: String by bindableProperty("")

    @get:Bindable
    var errorMessage: String by bindableProperty("", true)

    @get:Bindable
    var textMessage: String by bindableProperty("", true)

    @get:Bindable
    var textDisplay: String by bindableProperty("", true)

    /**
     * Starts with the video drawable, or null if decoding it failed.
     */
    @get:Bindable
    var logo: Bitmap? by bindableProperty(defaultVideoLogo())

    /**
     * Turned on before a cancellable boxinfo download. ContentLoadTask turns it off again.
     */
    @get:Bindable
    var abortEnabled: Boolean by bindableProperty(false)

    @get:Bindable
    var checkResult: String by bindableProperty("")

    /**
     * This flag and the two below start from model and are written back to it in
     * notifyPropertyChanged.
     */
    @get:Bindable
    var needInternetTipp: Boolean by bindableProperty(model.needInternetTipp)

    @get:Bindable
    var gaOptOut: Boolean by bindableProperty(model.gaOptOut)

    @get:Bindable
    var gaDryRun: Boolean by bindableProperty(model.gaDryRun)

    /**
     * Non-null only while a search is running, which blocks a second search until the listener
     * resets it.
     */
    private var deviceFinder: DeviceFinder? = null

    /**
     * Set only by the boxinfo error handlers. It stays null for the other downloads, so
     * onCancelBoxinfoClick cannot stop those.
     */
    private var abortableAsyncTask: Future<Unit>? = null

    /**
     * Reposts itself every 1000 ms after each tick. Each start click adds a chain of posts, and
     * one removeCallbacks removes every pending post of this Runnable.
     */
    private val secondTimer = object : Runnable {
        override fun run() {
            JLog.v(javaClass, "Sekunden Timer ${System.currentTimeMillis()}")
            handler.postDelayed(this, 1000L)
        }
    }

    /**
     * Called for every notified property id, with super first. Only four ids get extra work.
     */
    override fun notifyPropertyChanged(fieldId: Int) {
        super.notifyPropertyChanged(fieldId)

        when (fieldId) {
            BR.configuration -> {
                // The layout name from the configuration passed in sits next to the application
                // resources' one, so the two can be compared on screen.
                activityLayout = AppUtils.layoutName(configuration)

                val ctx = TvApplication.instance
                val conf = ctx.resources.configuration
                appLayout = AppUtils.layoutName(conf)

                screenDimension = getDisplayDimension()
            }

            // Copying the toggled value back into model keeps the flag there after the view model
            // is gone.
            BR.needInternetTipp -> model.needInternetTipp = needInternetTipp
            BR.gaOptOut -> model.gaOptOut = gaOptOut
            BR.gaDryRun -> model.gaDryRun = gaDryRun
        }
    }

    /**
     * While a search is running, clicks are ignored; the searching message is shown until the
     * listener replaces it.
     */
    fun onSearchDevicesClick() {
        if (deviceFinder == null) {
            val ctx = TvApplication.instance
            devices = ctx.getString(R.string.message_search_receiver)
            deviceFinder = DeviceFinder(object : DeviceFinder.Listener {
                override fun onDevicesFound(devicelist: List<UpnpDevice>) {
                    // An empty result shows the no-receiver string; otherwise each device's
                    // toString is joined with ", ".
                    devices = if (devicelist.isEmpty()) {
                        ctx.getString(R.string.message_no_receiver)
                    } else {
                        devicelist.joinToString { it.toString() }
                    }
                    // Clearing the field lets the next click start a new search.
                    deviceFinder = null
                }
            })
            deviceFinder?.start()
        }
    }

    /**
     * The context must be a DebugActivity, or the cast throws. 255 maps to 255 / 255.0f = 1.0f
     * before toBrightness.
     */
    fun onLightClick(context: Context) {
        setBrightness(context as DebugActivity, 255)
    }

    /**
     * 0 maps to 0.0f, the dark end of the range.
     */
    fun onDarkClick(context: Context) {
        setBrightness(context as DebugActivity, 0)
    }

    fun onUpdateBrightnessClick(context: Context) {
        showBrightness(context as DebugActivity)
    }

    /**
     * getDir returns the app's private directory for that name, creating it if it is missing.
     */
    fun onGetDirClick(context: Context) {
        textMessage = context.getDir("rtl", Context.MODE_PRIVATE).toString()
    }

    fun onGetFilesDirClick(context: Context) {
        textMessage = context.filesDir.toString()
    }

    /**
     * Lists one file name per line; with no files, textDisplay becomes an empty string.
     */
    fun onGetFilesListClick(context: Context) {
        textDisplay = context.fileList().joinToString("\n")
    }

    /**
     * Reads the file named by this channel's fileName from private app storage, which
     * onImageDownloadClick may have written before.
     */
    fun onImageLoadClick(context: Context) {
        loadKanalLogo(context, Channel("WDR 2", 2, false, ""))
    }

    fun onImageClearClick() {
        logo = null
    }

    fun onImageDownloadClick(context: Context) {
        downloadKanalLogo(context, Channel("WDR 2", 2, false, ""))
    }

    /**
     * The first tick comes after 100 ms, then every second until stopped.
     */
    fun onStartTimerClick() {
        handler.postDelayed(secondTimer, 100)
    }

    fun onStopTimerClick() {
        handler.removeCallbacks(secondTimer)
    }

    /**
     * Removes pending ticks so the self-posting Runnable stops when the view model is cleared.
     */
    override fun onCleared() {
        handler.removeCallbacks(secondTimer)
        super.onCleared()
    }

    /**
     * Writes one "key = value" line per stored preference under a header, or a fixed line when
     * none exist. The entry order follows the map returned by getAll.
     */
    fun onLogPrefsClick() {
        val text = StringBuilder("Liste aller SharedPreferences\n")
        val prefs = Config.Preferences.instance().sharedPreferences
        val list = prefs.all
        if (list.isEmpty()) {
            text.append("Keine Werte vorhanden.\n")
        } else {
            for (item in list.entries) {
                text.append("${item.key} = ${item.value}\n")
            }
        }
        textDisplay = text.toString()
    }

    fun onCheckConnectivityClick() {
        val ctx = TvApplication.instance
        val connManager = ctx.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connManager.activeNetworkInfo
        // activeNetworkInfo is null when no default network exists. Otherwise the type name, type
        // code and both connection flags are shown over two lines.
        textMessage = if (networkInfo == null) {
                        "Kein Netzwerk"
                      } else {
                        "Network ${networkInfo.typeName} (${networkInfo.type})," +
                                "\nisConnected = ${networkInfo.isConnected}" +
                                ", isConnectedOrConnecting = ${networkInfo.isConnectedOrConnecting}"
                      }
    }

    fun onCheckNetworkInterfacesClick() {
        textMessage = "Meine IP Adresse ist ${NetworkUtils.ipAddress}"
    }

    fun onToastClick(context: Context) {
        val padding = AppVersion.dp(12)
        val actionBarHeight = AppVersion.actionBarHeight(context)
        val toast = Toast.makeText(context, "Sleep-Timer aktiv. Wiedergabe stoppt in 120 Minuten.", Toast.LENGTH_SHORT)
        // Places the toast at the top start corner, 12 dp in from the side and 12 dp plus the
        // action bar height down from the top, so it clears the action bar.
        toast.setGravity(Gravity.TOP or Gravity.START, padding, padding + actionBarHeight)
        toast.show()
    }

    fun onCheckUpdateClick() {
        // Does nothing when no box info has been loaded yet.
        val boxinfo = tvData.tvBoxInfo ?: return

        tvData.jasonCheckAsync(boxinfo)
    }

    fun onCheckUpdate0Click() {
        val boxinfo = tvData.tvBoxInfo ?: return

        // Box-Info mit geänderter Firmware-Version nachbauen und prüfen lassen
        val content = StringBuilder()
        // The rebuilt fields come from the current box info, except for the version, which keeps
        // version.a() with a fixed suffix, and the revision, which is set to 0.
        content.appendln("<j:BoxInfo xmlns:j=\"http://jason.zalriza.de/upatecheck/\">")
        content.appendln("<j:Name>" + boxinfo.a() + "</j:Name>")
        content.appendln("<j:HW>" + boxinfo.b() + "</j:HW>")
        val version = boxinfo.version
        content.appendln("<j:Version>" + version.a() + ".06.83</j:Version>")
        content.appendln("<j:Revision>0</j:Revision>")
        content.appendln("<j:Serial>" + boxinfo.d() + "</j:Serial>")
        content.appendln("<j:OEM>" + boxinfo.e() + "</j:OEM>")
        content.appendln("<j:Lang>" + boxinfo.f() + "</j:Lang>")
        content.appendln("<j:Annex>" + boxinfo.h() + "</j:Annex>")
        content.appendln("<j:Lab></j:Lab>")
        content.appendln("<j:Country>" + boxinfo.g() + "</j:Country>")
        val list = boxinfo.flag
        // The flag entries are joined with commas and no spaces.
        content.appendln("<j:Flag>" + list.joinToString(",") + "</j:Flag>")
        content.appendln("<j:UpdateConfig>" + boxinfo.k() + "</j:UpdateConfig>")
        content.appendln("</j:BoxInfo>")

        // Parsing the text back gives an object that goes through the same jasonCheckAsync call as
        // onCheckUpdateClick.
        val jasonInfo = JasonBoxInfoLoader.parse(content.toString())
        tvData.jasonCheckAsync(jasonInfo)
    }

    fun onClearUpdateClick() {
        // Removing the key and writing a fixed old value give the two different starting states
        // for the next update check.
        Config.Preferences.instance().remove("lastupdatecheck")
        textMessage = "LastUpdateCheck gel\u00F6scht"
    }

    fun onResetUpdateClick() {
        Config.Preferences.instance().put("lastupdatecheck", "1 1 2014")
        textMessage = "LastUpdateCheck auf 1.1.2014 gesetzt"
    }

    fun onTunerInfosClick() {
        val exec = AppUtils.ffmpegExecutor()
        // Inside the task lambda, this is the AnkoAsyncContext that TunerInfoTask needs for
        // uiThread.
        doAsync(executorService = exec, task = { TunerInfoTask(this@ViewModel).loadTunerInfos(this) })
    }

    fun onResetLogoVersionClick() {
        // model changes outside a bindable setter, so the derived getter is notified by hand.
        model.clearUpdateState()
        notifyPropertyChanged(BR.logoVersion)
    }

    fun onResetLastCheckClick() {
        model.resetUpdateState()
        notifyPropertyChanged(BR.lastLogoVersionCheck)
    }

    /**
     * The returned Future is kept so that onCancelBoxinfoClick can cancel this download.
     */
    fun onErrorBoxinfoClick() {
        abortEnabled = true

        abortableAsyncTask = showContentAsync("http://192.168.111.222/jason_boxinfo.xml")
    }

    fun onCancelBoxinfoClick() {
        // res is null when no task is stored, and false when the task has already finished.
        // cancel(true) interrupts a running worker.
        val res = abortableAsyncTask?.cancel(true)

        JLog.v(javaClass, "cancel = $res")
    }

    fun onErrorBoxinfoAbortClick() {
        abortableAsyncTask = showContentAsync("http://192.168.111.222/jason_boxinfo.xml")
        // Cancels 10 * 2 = 20 ms later on the handler's thread, to test aborting during the
        // request. abortEnabled is not set here.
        handler.postDelayed({ onCancelBoxinfoClick() }, 10 * 2)
    }

    fun onError2BoxinfoClick() {
        abortEnabled = true

        abortableAsyncTask = showContentAsync("http://${tvData.dvbcAddress}/xxxxx_boxinfo.xml")
    }

    /**
     * Reads the default display through the application context. For example, 1080 by 1920 at 480
     * dpi and density 3.0 gives "1080 * 1920 px, 480 dpi, 3.000 density".
     */
    fun getDisplayDimension(): String {
        val ctx = TvApplication.instance
        val wm = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        val display = wm.defaultDisplay

        display.getMetrics(dm)

        return String.format("%d * %d px, %d dpi, %.3f density", dm.widthPixels, dm.heightPixels, dm.densityDpi, dm.density)
    }

    private fun setBrightness(context: Activity, value: Int) {
        JLog.v(javaClass, "setBrightness($value)")
        // Scales the 0 to 255 input to 0 to 1 before toBrightness, then refreshes the shown
        // values.
        setWindowBrightness(context, NetworkUtils.toBrightness(value / 255.0f))
        showBrightness(context)
    }

    private fun setWindowBrightness(context: Activity, brightness: Float) {
        JLog.v(javaClass, "setWindowBrightness($brightness)")
        val lp = context.window.attributes
        lp.screenBrightness = brightness
        // The attributes object is a copy-like snapshot. Writing it back to the window is what
        // applies the new brightness.
        context.window.attributes = lp
    }

    /**
     * Shows the window's own brightness override next to the system setting and its mode. When
     * either setting is missing, both are shown as -1.
     */
    fun showBrightness(activity: Activity) {
        val lp = activity.window.attributes
        var screenBrightness = 0
        var screenBrightnessMode = 0
        try {
            screenBrightness = Settings.System.getInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
            screenBrightnessMode = Settings.System.getInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE)
            JLog.v(javaClass, "showBrightness(): screenBrightness $screenBrightness, mode $screenBrightnessMode")
        } catch (ex : Settings.SettingNotFoundException) {
            screenBrightness = -1
            screenBrightnessMode = -1
            JLog.e(javaClass, "showBrightness()", ex)
        }
        brightness = "LayoutParams.brightness = %.3f\nSettings mode brightness = %d %d".format(lp.screenBrightness, screenBrightnessMode, screenBrightness)
    }

    /**
     * This group of methods covers three hosts: the tvData address, a fixed repeater name and a
     * fixed box name. Each host gets the SD, HD and radio playlists, the boxinfo file and the
     * description on port 49000.
     */
    fun onBoxSdM3uClick() : Future<Unit> =
            showM3uAsync("http://${tvData.dvbcAddress}/dvb/m3u/tvsd.m3u")

    fun onBoxHdM3uClick() : Future<Unit> =
            showM3uAsync("http://${tvData.dvbcAddress}/dvb/m3u/tvhd.m3u")

    fun onBoxRadioM3uClick() : Future<Unit> =
            showM3uAsync("http://${tvData.dvbcAddress}/dvb/m3u/radio.m3u")

    fun onBoxBoxinfoClick() : Future<Unit> =
            showContentAsync("http://${tvData.dvbcAddress}/jason_boxinfo.xml")

    fun onBoxZalvetoDescClick() : Future<Unit> =
            showContentAsync("http://${tvData.dvbcAddress}:49000/satipdesc.xml")

    fun onRepeaterSdM3uClick() : Future<Unit> =
            showM3uAsync("http://fritz.repeater/dvb/m3u/tvsd.m3u")

    fun onRepeaterHdM3uClick() : Future<Unit> =
            showM3uAsync("http://fritz.repeater/dvb/m3u/tvhd.m3u")

    fun onRepeaterRadioM3uClick() : Future<Unit> =
            showM3uAsync("http://fritz.repeater/dvb/m3u/radio.m3u")

    fun onRepeaterBoxinfoClick() : Future<Unit> =
            showContentAsync("http://fritz.repeater/jason_boxinfo.xml")

    fun onRepeaterZalvetoDescClick() : Future<Unit> =
            showContentAsync("http://fritz.repeater:49000/satipdesc.xml")

    fun onSdM3uClick() : Future<Unit> =
            showM3uAsync("http://fritz.box/dvb/m3u/tvsd.m3u")

    fun onHdM3uClick() : Future<Unit> =
            showM3uAsync("http://fritz.box/dvb/m3u/tvhd.m3u")

    fun onRadioM3uClick() : Future<Unit> =
            showM3uAsync("http://fritz.box/dvb/m3u/radio.m3u")

    fun onBoxinfoClick() : Future<Unit> =
            showContentAsync("http://fritz.box/jason_boxinfo.xml")

    fun onZalvetoDescClick() : Future<Unit> =
            showContentAsync("http://fritz.box:49000/satipdesc.xml")

    /**
     * Two fixed external playlists, loaded like the box playlists.
     */
    fun onEntertainM3uClick() : Future<Unit> =
            showM3uAsync("http://download.vendor.example/tv/1/m3u/das_erste.m3u")

    fun onVodafoneM3uClick() : Future<Unit> =
            showM3uAsync("http://download.vendor.example/tv/2/m3u/das_erste.m3u")

    /**
     * Shows a pending text until the callback replaces it. The callback must pass an Int, or the
     * cast throws.
     */
    fun onEntertainCheckClick() {
        checkResult = "check Entertain..."
        model.checkRtp("rtp://@239.35.10.4:10000", object : ResultCallback {
            override fun onResult(obj: Any?) {
                checkResult = "check Entertain = ${obj as Int}"
            }
        })
    }

    fun onVodafoneCheckClick() {
        checkResult = "check Vodafone..."
        model.checkRtp("rtp://@232.0.1.1:10010", object : ResultCallback {
            override fun onResult(obj: Any?) {
                checkResult = "check Vodafone = ${obj as Int}"
            }
        })
    }

    fun onStopCheckClick() {
        model.stopCheck()
    }

    /**
     * Decoding errors are logged and yield null. This method also supplies the initial logo while
     * the view model is being constructed.
     */
    fun defaultVideoLogo(): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val ctx = TvApplication.instance
            bitmap = BitmapFactory.decodeResource(ctx.resources, R.drawable.video)
        } catch (ex: Exception) {
            JLog.e(javaClass, "defaultVideoLogo", ex)
        }
        return bitmap
    }

    /**
     * Returns doAsync's Future so that callers can wait on or cancel the download; the task
     * receives the async context as this.
     */
    fun showM3uAsync(url: String) : Future<Unit> {
        val exec = AppUtils.ffmpegExecutor()
        return doAsync(executorService = exec, task = { M3uLoadTask(this@ViewModel, url).showM3u(this) })
    }

    fun showContentAsync(url: String) : Future<Unit> {
        val exec = AppUtils.ffmpegExecutor()
        return doAsync(executorService = exec, task = { ContentLoadTask(this@ViewModel, url).showContent(this) })
    }

    private fun loadKanalLogo(context: Context, channel: Channel) {
        // Laden eines Bilds
        var inStream: FileInputStream? = null
        try {

            // A missing file throws and is logged, leaving logo unchanged. Undecodable data makes
            // decodeStream return null, which clears logo.
            inStream = context.openFileInput(channel.fileName) as? FileInputStream
            logo = BitmapFactory.decodeStream(inStream, null, null)

        } catch (ex: Exception) {
            JLog.e(javaClass, "loadKanalLogo", ex)
        } finally {
            try {
                // Closing runs on both the success and the failure path, and a close error is
                // logged separately.
                inStream?.close()
            } catch (ex: IOException) {
                JLog.e(javaClass, "loadKanalLogo", ex)
            }
        }
    }

    private fun downloadKanalLogo(context: Context, channel: Channel) {
        val exec = AppUtils.ffmpegExecutor()
        doAsync(executorService = exec, task = { LogoLoadTask(this@ViewModel, channel, context).loadLogo(this) })
    }

    private fun saveBitmap(context: Context, bitmap: Bitmap, filename: String) {
        try {
            val os = context.openFileOutput(filename, Context.MODE_PRIVATE)
            // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, os)
            os.close()
        } catch (ex: IOException) {
            JLog.e(javaClass, null, ex)
        }

    }

    /**
     * Ignores modelClass and always builds this ViewModel, so it must only be asked for this
     * class.
     */
    class Factory(private val model: Model, private val configuration: Configuration) : ViewModelProvider.Factory {
        override fun <T : android.arch.lifecycle.ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return ViewModel(model, configuration) as T
        }
    }

    companion object {
        /**
         * Indexes the names by API level, with "?" at 0 and the Wear entry at 20. A level outside
         * the array, such as 29, gives "? (29)".
         */
        private fun getSdkName(sdkInt: Int): CharSequence {
            val names = arrayOf(
                    "?",
                    "Android 1.0, BASE",
                    "Android 1.1, BASE_1_1",
                    "Android 1.5, CUPCAKE",
                    "Android 1.6, DONUT",
                    "Android 2.0, ECLAIR",
                    "Android 2.0.1, ECLAIR_0_1",
                    "Android 2.1.x, ECLAIR_MR1",
                    "Android 2.2.x, FROYO",
                    "Android 2.3.0/1/2, GINGERBREAD",
                    "Android 2.3.3/4, GINGERBREAD_MR1",
                    "Android 3.0.x, HONEYCOMB",
                    "Android 3.1.x, HONEYCOMB_MR1",
                    "Android 3.2, HONEYCOMB_MR2",
                    "Android 4.0, ICE_CREAM_SANDWICH",
                    "Android 4.0.3, ICE_CREAM_SANDWICH_MR1",
                    "Android 4.1.x, JELLY_BEAN",
                    "Android 4.2.x, JELLY_BEAN_MR1",
                    "Android 4.3, JELLY_BEAN_MR2",
                    "Android 4.4, KITKAT",
                    "Android 4.4W, Wear",
                    "Android 5.0, Lollipop",
                    "Android 5.1, Lollipop",
                    "Android 6.0, Marshmallow",
                    "Android 7.0, Nougat",
                    "Android 7.1, Nougat",
                    "Android 8.0, Oreo",
                    "Android 8.1, Oreo",
                    "Android 9.0, Pie")

            return if ((sdkInt < 0) || (names.size <= sdkInt)) "? ($sdkInt)"
            else names[sdkInt]
        }
    }

    /**
     * Returns the device's display name, or the literal text "null" when either the device or its
     * name is missing.
     */
    internal object DeviceLabelFunction {
        fun describeDevice(device: UpnpDevice?): CharSequence {
            if (device != null) {
                val result = UpnpDeviceUtils.getDisplayName(device)
                if (null != result) {
                    return result
                }
            }
            return "null"
        }
    }

    internal class TunerInfoTask(private val model: ViewModel) {
        /**
         * Loads the tuner infos in the background and shows them on the UI thread.
         */
        fun loadTunerInfos(receiver: AnkoAsyncContext<ViewModel>) {
            try {
                // The refresh runs on the worker thread, and only the reading of the result is
                // posted to the UI thread.
                TunerManager.update()
                receiver.uiThread {
                    // A null list counts as empty, which gives the no-tuner message instead of an
                    // empty display.
                    val tunerInfos = model.tvData.tunerInfos.orEmpty()
                    if (tunerInfos.isEmpty()) {
                        model.textMessage = "Keine Tunerinfos vorhanden."
                    } else {
                        val builder = StringBuilder()
                        tunerInfos.forEach { builder.append(it.toString()).appendln() }
                        model.textDisplay = builder.toString()
                    }
                }
            } catch (error: Exception) {
                // Any exception from the refresh appears in errorMessage with its message text.
                receiver.uiThread { model.errorMessage = "Tunerinfos: " + error.message }
            }
        }
    }

    /**
     * Downloads a URL as text and shows the URL followed by the content, or the URL and the error
     * message.
     */
    internal class ContentLoadTask(private val model: ViewModel, private val url: String) {
        fun showContent(receiver: AnkoAsyncContext<ViewModel>) {
            try {
                JLog.v(AnkoAsyncContext::class.java, "showContentAsync($url)")
                val content = AppUtils.downloadString(url)
                receiver.uiThread { model.textDisplay = "$url:\n$content" }
            } catch (error: Exception) {
                receiver.uiThread {
                    model.errorMessage = url + ": " + error.message
                }
            }
            // Runs on both paths, so the handle is cleared and the abort button is disabled
            // whether the download succeeded or failed.
            model.abortableAsyncTask = null
            model.abortEnabled = false
        }
    }

    internal class M3uLoadTask(private val model: ViewModel, private val url: String) {

        fun showM3u(receiver: AnkoAsyncContext<ViewModel>) {
            try {
                JLog.v(AnkoAsyncContext::class.java, "showM3uAsync($url)")
                val m3u = AppUtils.downloadString(url)
                // If parse returns null, the safe call yields null, and the text ends with "null"
                // after the raw playlist.
                val kanalliste = ChannelList.parse(m3u)
                receiver.uiThread {
                    model.textDisplay = "$url:\n$m3u\n" + kanalliste?.dump()
                }
            } catch (error: Exception) {
                receiver.uiThread { model.errorMessage = url + ": " + error.message }
            }
        }

    }

    /**
     * Downloads a channel logo, saves it to private storage and shows it.
     */
    internal class LogoLoadTask(private val model: ViewModel, private val kanal: Channel, private val context: Context) {
        /**
         * Load the current logo from server.
         */
        fun loadLogo(receiver: AnkoAsyncContext<de.zalriza.android.fritzapptv.debug.ViewModel>) {
            try {
                // The URL is a fixed base plus the channel's logo name, and any failure goes to
                // the catch below.
                val bitmap = NetworkUtils.loadBitmap("http://logos.example/tvapp/logos/" + kanal.getLogoName())
                // Saved before being shown, under the channel name; saveBitmap logs its own
                // IOExceptions.
                model.saveBitmap(context, bitmap, kanal.getName())
                receiver.uiThread { model.logo = bitmap }
            } catch (error: Exception) {
                receiver.uiThread {
                    JLog.e(AnkoAsyncContext::class.java, "Error getting the image from server", error)
                    // Only an unknown host gets extra handling, on the UI thread; other errors are
                    // just logged.
                    if (error is UnknownHostException) {
                        NetworkUtils.handleUnknownHost()
                    }
                }
            }
        }
    }
}
