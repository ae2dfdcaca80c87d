/*
 * Sets up the process-wide singletons, logging, analytics and crash handling when the application
 * starts, then keeps shared TV state in tvData current from system events. onCreate runs in a
 * fixed order: it publishes the instance, builds preferences and helper singletons, configures
 * logging and analytics, and starts a background job that logs a device summary. It then creates
 * TvData, reads the battery and Dolby Digital support, and wires network monitoring. Battery
 * broadcasts and network callbacks feed tvData.battery and tvData.networkState, and network
 * updates are posted to the main dispatcher. The companion object holds memory and CPU logging
 * helpers and a name lookup for trim levels.
 */
package de.zalriza.android.fritzapptv

import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build

import app.analytics.AnalyticsServiceHolder
import analyticsconfig.AnalyticsParams
import binding.DataBindingRegistry
import support.Logger
import app.support.SupportDataBuilder
import app.util.ui.AnalyticsInitializer

import com.google.firebase.crashlytics.FirebaseCrashlytics

import de.zalriza.android.fundamentals.logger.FileLog
import de.zalriza.android.fritzapptv.model.NetworkState
import de.zalriza.android.fritzapptv.util.AnalyticsTracker
import de.zalriza.android.fritzapptv.util.AppDisplayInfo
import de.zalriza.android.fritzapptv.util.AudioCapabilities
import de.zalriza.android.fritzapptv.util.EventTrackerHolder
import de.zalriza.android.fritzapptv.util.FileStore
import de.zalriza.android.fritzapptv.util.LoggerFactory
import de.zalriza.android.fritzapptv.util.TextSanitizer
import de.zalriza.android.fritzapptv.util.audioCapabilities
import de.zalriza.android.fritzapptv.util.describe
import de.zalriza.android.fritzapptv.util.formatInt
import de.zalriza.android.fritzapptv.util.formatLong
import de.zalriza.android.fritzapptv.util.AppDisplay
import de.zalriza.android.fritzapptv.util.coroutineDispatchers as getDispatchers
import de.zalriza.android.fritzapptv.util.getTracker
import de.zalriza.android.fritzapptv.util.isNightMode
import de.zalriza.android.fritzapptv.util.isSameDay
import de.zalriza.android.fritzapptv.util.applicationScope as scope
import de.zalriza.android.fritzapptv.util.main

import crash.AppInfoUtils
import crash.CrashHandler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import systemservices.activityManager
import systemservices.connectivityManager

import java.io.RandomAccessFile
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Root class of the application environment.
 */
class TvApplication : android.app.Application() {

    companion object {
        /**
         * Set in onCreate before anything else, so reading it earlier throws because it is
         * lateinit; the setter is synchronized.
         */
        lateinit var instance: TvApplication
            @Synchronized set

        fun isAvailable() = true

        /**
         * Stops the HLS player before a DVB-C channel plays, so only one stream plays at a time.
         */
        fun prepareForPlayback() {
            // Uses instance, so this must only be called after onCreate has run.
            if (de.zalriza.android.fritzapptv.hls.HlsTvService.isServiceRunning) {
                de.zalriza.android.fritzapptv.hls.HlsTvService.stop(instance)
            }
        }

        /**
         * Used heap is total minus free; for example, 64 MB total and 16 MB free gives "49152 KB"
         * for total-free.
         */
        fun logMemoryUsage() {
            val runtime = Runtime.getRuntime()

            val max = formatMegabytes(runtime.maxMemory())
            val total = formatKilobytes(runtime.totalMemory())
            val free = formatKilobytes(runtime.freeMemory())
            val totalMinusFree = formatKilobytes(runtime.totalMemory() - runtime.freeMemory())

            JLog.d(Runtime::class.java, "max: $max, total: $total, free: $free, total-free: $totalMinusFree")
        }

        /**
         * Integer division truncates, so 1536 bytes is shown as "1 KB".
         */
        private fun formatKilobytes(value: Long) = "${(value / 1024L).formatLong()} KB"

        private fun formatMegabytes(value: Long) = "${(value / (1024L * 1024L)).formatLong()} MB"

        /**
         * The cpufreq value is in kHz, so dividing by 1000 gives MHz; 1800000 becomes "1800 MHz".
         */
        private fun formatKhz(value: Int) = "${(value / 1000).formatInt()} MHz"

        private fun readMaxCpuFrequency(): Int {
            return readIntFromFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq")
        }

        /**
         * Only the first line of the file is parsed, so "1800000\n" yields 1800000.
         */
        private fun readIntFromFile(fileName: String): Int {
            val values = readSysFile(fileName).split("\n")

            return if (values.isEmpty()) {
                0
            } else {
                with(TextSanitizer) { values[0].parseIntOrZero() }
            }
        }

        /**
         * Reads at most 256 bytes in a single read, which is enough for one short sysfs value. Any
         * exception is logged and the empty result is returned. An immediate end of file also
         * leaves the result empty.
         */
        private fun readSysFile(fileName: String): String {
            var result = ""
            try {
                RandomAccessFile(fileName, "r").use {
                    val bytes = ByteArray(256)
                    val length = it.read(bytes)
                    if (length != -1) {
                        result = String(bytes, 0, length, Charsets.UTF_8)
                    }
                }
            } catch (ex: Exception) {
                JLog.e(Companion::class.java, "readSysFile()", ex)
            }
            return result
        }

        /**
         * Maps the numeric ComponentCallbacks2 trim levels to their constant names for logging.
         * Unknown levels fall back to "trimLevel=N".
         */
        fun trimLevelName(trimMemoryLevel: Int): String {
            when (trimMemoryLevel) {
                80 -> return "TRIM_MEMORY_COMPLETE"
                60 -> return "TRIM_MEMORY_MODERATE"
                20 -> return "TRIM_MEMORY_UI_HIDDEN"
                40 -> return "TRIM_MEMORY_BACKGROUND"
                15 -> return "TRIM_MEMORY_RUNNING_CRITICAL"
                10 -> return "TRIM_MEMORY_RUNNING_LOW"
                5 -> return "TRIM_MEMORY_RUNNING_MODERATE"

                else -> return "trimLevel=" + trimMemoryLevel
            }
        }
    }

    /**
     * Passed to FileLog.initialize as the support metadata. The app name is resolved from
     * resources only on the first getAppName call.
     */
    private val appInfo = object : SupportDataBuilder() {
        override fun getAppName(): String = appName
        override fun getAppId(): String = "13501"
        override fun getConfiguration2(): Configuration = this@TvApplication.resources.configuration
        override fun isDarkMode(): Boolean = this@TvApplication.resources.configuration.isNightMode()
        override fun getVersion(): String = "2.5.2"
        override fun getSources(): List<SupportDataBuilder.Device> = emptyList()

        // Renames the JVM getter of this delegated property so it does not clash with the
        // overridden getAppName().
        @get:JvmName("lazyAppName")
        private val appName by lazy {
            this@TvApplication.getString(R.string.app_name)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Published first so that companion helpers such as prepareForPlayback and any code using
        // TvApplication.instance work during the rest of startup.
        instance = this

        DataBindingRegistry.register(BR::class.java)
        // Preferences must exist before the debug flag, channel list index and AC3 date are read
        // further down.
        AppPreferences.instance = AppPreferences().apply { init(this@TvApplication) }

        FileStore.instance = FileStore(applicationContext)
        AppDisplayInfo.instance = AppDisplayInfo(this)
        AudioCapabilities.instance = AudioCapabilities(this)
        AnalyticsTracker.instance = AnalyticsTracker()

        JLog.addVerbose = getPreferences().isDebugMode
        FileLog.initialize(this, appInfo)
        Logger.setUseAndroidLog(false)
        // Installed after FileLog is initialized, so the crash handler can already write to the
        // file log.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler())

        // The opt-out result both configures analytics and disables Crashlytics collection; crash
        // reporting is also turned off when AppInfoUtils reports it as disabled.
        val optOut = AnalyticsServiceHolder.isOptedOut(this)
        AnalyticsServiceHolder.initialize(AnalyticsParams(this, optOut) { tag: String, text: String -> FileLog.log(tag, text) }, optOut, false)
        if (optOut || AppInfoUtils.isCrashReportingDisabled()) FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
        AnalyticsInitializer.initialize(LoggerFactory.createLogger(), EventTrackerHolder.create())

        // Runs concurrently with the rest of onCreate and only builds a multi-line device summary,
        // which is logged once.
        scope.launch {
            val context: Context = this@TvApplication
            val runtime = Runtime.getRuntime()
            val systemConfig =
                "\t${context.getString(R.string.app_name)}, Version ${AppDisplay.appVersion}, release"
            val androidVersion =
                "\tAndroid: ${Build.VERSION.RELEASE}, SDK-Level ${Build.VERSION.SDK_INT}"
            val locale = "\tLocale: ${Locale.getDefault().language},${Locale.getDefault().country}"
            val device = "\tDevice: ${Build.MANUFACTURER} ${Build.MODEL} ${Build.BRAND}"
            val processors = runtime.availableProcessors()
            val cpuFrequency = formatKhz(readMaxCpuFrequency())
            val cpu =
                "\tCPU: $processors Prozessoren, $cpuFrequency max., Heap ${formatMegabytes(runtime.maxMemory())} max."

            // reqGlEsVersion packs the major version in the upper 16 bits and the minor version in
            // the lower 16, so OpenGL ES 3.2 prints as 0x30002.
            val version = (activityManager(context).deviceConfigurationInfo.reqGlEsVersion).toString(16)
            val gl = activityManager(context).deviceConfigurationInfo.glEsVersion
            val video = "\tOpenGL ES: 0x${version} ${gl}"
            val configuration = "\tConfiguration: ${context.resources.configuration.describe()}"
            val applicationStats =
                "**********\n" +
                    "$systemConfig\n" +
                    "$androidVersion\n" +
                    "$locale\n" +
                    "$device\n" +
                    "$cpu\n" +
                    "$video\n" +
                    "$configuration"

            JLog.i(CoroutineScope::class.java, applicationStats)
        }

        // TvData is attached before initialize is called, then the saved channel list index is
        // applied.
        val tvData = TvData()
        TvData.attach(tvData)
        tvData.initialize()
        tvData.setCurrentChannellist(AppPreferences.instance.channelListIndex)

        tvData.trackIgmp()

        updateBatteryState()
        checkDolbyDigital()

        // Init network callback
        JLog.d(TvApplication::class.java, "onCreate(): init Network Callback()")
        // The callback is created first, the current network is evaluated next, and only then is
        // the callback registered. The initial state therefore comes from activeNetwork, and later
        // changes come from the callback.
        initCallback()

        val cm = connectivityManager(this)

        // Handle current active network
        JLog.d(ConnectivityManager::class.java, "onCreate(): init NetworkCapabilities")
        // When there is no active network, the capabilities are null, and this maps to
        // NetworkState.Offline.
        handleNetworkCapabilities(cm.getNetworkCapabilities(cm.activeNetwork))

        // Now register the network callback
        networkCallback?.apply {
            cm.registerDefaultNetworkCallback(this)
        }
    }

    /**
     * Only suppresses repeated log lines for the same trim level; it does not affect the EPG
     * cleanup.
     */
    private var lastTrimLevel = 0

    override fun onLowMemory() {
        JLog.d(TvApplication::class.java, "onLowMemory()")
        logMemoryUsage()
        super.onLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        if (lastTrimLevel != level) {
            lastTrimLevel = level
            JLog.d(TvApplication::class.java, "onTrimMemory(${trimLevelName(level)})")
        }

        // EPG data is dropped only at the running-critical level; all other levels are just passed
        // to the superclass.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            TvData.instance.cleanEpg()
        }
        super.onTrimMemory(level)
    }

    private fun updateBatteryState() {
        // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last battery intent at
        // once. The receiver keeps delivering later changes.
        val batteryStatus: Intent? = IntentFilter(Intent.ACTION_BATTERY_CHANGED).let { ifilter ->
            registerReceiver(BatteryReceiver(), ifilter)
        }

        tvData.battery = batteryStatus?.toBatteryState()
    }

    private fun checkDolbyDigital() {
        val ac3Supported = audioCapabilities.isAc3Supported()
        JLog.i(TvApplication::class.java, "Dolby Digital support: $ac3Supported")

        val currentDay = GregorianCalendar()
        if (!currentDay.isSameDay(AppPreferences.instance.lastAc3Track)) {
            AppPreferences.instance.lastAc3Track = currentDay
            getTracker().logEventParam("Codec_AC3", "Found", ac3Supported)
        }
    }

    /**
     * A nested class with no reference to the application. A null intent sets tvData.battery to
     * null.
     */
    class BatteryReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            tvData.battery = intent?.toBatteryState()
        }
    }

    /**
     * Stays null until initCallback runs; registration in onCreate is skipped while it is null.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    fun initCallback() {
        networkCallback = object: ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                JLog.d(this::class.java, "onCapabilitiesChanged($network)")

                handleNetworkCapabilities(networkCapabilities)
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                JLog.d(this::class.java, "onLost($network)")

                // Both the callback and handleNetworkCapabilities post to the main dispatcher, so
                // networkState is written there rather than on the callback thread.
                scope.launch(getDispatchers().main) { updateNetworkState(NetworkState.Offline) }
            }
        }
    }

    /**
     * Picks the network state on the main dispatcher, so writes to networkState are serialized
     * with those from onLost.
     */
    fun handleNetworkCapabilities(networkCapabilities: NetworkCapabilities?) {
        JLog.d(TvApplication::class.java, "handleNetworkCapabilities($networkCapabilities)")

        scope.launch(getDispatchers().main) {
            val state = if (networkCapabilities != null) {
                networkCapabilities.toConnectionType()
            } else {
                NetworkState.Offline
            }

            updateNetworkState(state)
        }
    }

    /**
     * Every call site here runs inside a coroutine on the main dispatcher.
     */
    private fun updateNetworkState(connected: NetworkState) {
        tvData.networkState = connected
    }
}

/**
 * Provides a connection type from the capabilities.
 *
 * @return the connection type
 */
private fun NetworkCapabilities.toConnectionType() = when {
    // The transports are checked in order: Wi-Fi and Ethernet both count as Lan, and cellular
    // counts as Mobile. Any other transport, for example a Bluetooth-only link, is treated as
    // Offline.
    hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkState.Lan
    hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkState.Lan
    hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkState.Mobile
    else -> NetworkState.Offline
}
