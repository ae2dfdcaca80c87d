/*
 * Plays a TV or radio channel through the native FFmpegJNI player from a foreground service, and
 * keeps playback going. startChannel copies the channel into channelState, arms an init timeout
 * and starts initPlayerAsync. That coroutine opens the decoder on the IO dispatcher and, on
 * success, stores streamHandle and calls startPlayer, which launches the blocking play call, picks
 * preferred tracks and starts a packet watchdog that restarts the channel when the counter stalls.
 * A failed open uses tuner info to choose between a busy and a no-signal error, and both schedule
 * a retry after 30 seconds. Changes from TvData, preferences and audio devices feed into mute,
 * latency and notification updates, and the notification's PREV, STOP and NEXT actions come back
 * through onStartCommand.
 */
package de.zalriza.android.fritzapptv

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.databinding.Observable
import de.zalriza.android.fritzapptv.main.MainActivity
import de.zalriza.android.fritzapptv.util.AnalyticsTracker
import de.zalriza.android.fritzapptv.util.AudioChannelLayouts
import de.zalriza.android.fritzapptv.util.PropertyChangedForwarder
import de.zalriza.android.fritzapptv.util.TimeFormatter
import de.zalriza.android.fritzapptv.util.RtpUrlRewriter
import de.zalriza.android.fritzapptv.util.applicationScope
import de.zalriza.android.fritzapptv.util.computation
import de.zalriza.android.fritzapptv.util.dispatchers
import de.zalriza.android.fritzapptv.util.formatDuration
import de.zalriza.android.fritzapptv.util.getClassTag
import de.zalriza.android.fritzapptv.util.hasBusAudioOutput
import de.zalriza.android.fritzapptv.util.io
import de.zalriza.android.fritzapptv.util.main
import de.zalriza.android.fritzapptv.util.network
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import kotlin.time.Duration.Companion.seconds

/**
 * Registered with TvData in onCreate as its PIDs listener, so onPidsChange can swap the stream URL
 * of the running channel.
 */
class TvService : ScopedService(), TvData.PidsChangeListener {

    /**
     * Snapshot of the channel being played. initPlayerAsync reads url and priorityMode from it,
     * reloadCurrentChannel is given index, name and type, and onPidsChange may replace url between
     * starts.
     */
    class ChannelState {
        /**
         * Stays -1 until startChannel copies currentChannellistIndex here.
         */
        var channelIndex: Int = -1
        var channelName = ""
        var channelType = ChannelType.TVSD
        var url = ""
        /**
         * Set by startChannel to 1 for HD, 2 for radio and 0 otherwise, and passed to initDecoder;
         * -1 before any channel has started.
         */
        var priorityMode = -1

        /**
         * Only for these types does a failed open or a watchdog restart also query the tuners.
         */
        val isTvOrRadio: Boolean
            get() = channelType == ChannelType.TVSD || channelType == ChannelType.TVHD || channelType == ChannelType.RADIO
    }

    /**
     * Returned by onBind. It holds the service only weakly, so clients must check get() for null.
     */
    class ServiceBinder(tvService: TvService) : Binder() {
        /**
         * A client holding this binder does not keep the service object reachable.
         */
        private val serviceRef: WeakReference<TvService> = WeakReference<TvService>(tvService)

        fun getService(): WeakReference<TvService> {
            return this.serviceRef
        }
    }

    private val channelState = ChannelState()
    /**
     * String resource id of the last message shown, with 0 meaning none; read back through
     * playerErrorCode.
     */
    private var errorMessage = 0
    private var foregroundNotification: Notification? = null
    private var initJob: Job? = null
    /**
     * Set when a start is requested while an init job is running. initPlayerAsync then opens the
     * decoder again with the latest channelState.
     */
    private var initPending = false
    private var initTimeoutJob: Job? = null
    private var initTimerJob: Job? = null
    private var lastPacketCount = 0
    private var listener: PlayerEventListener? = null
    private var playerJob: Job? = null
    private val propertyCallback = PropertyChangedForwarder { observable, propertyId -> onPlayerEvent(observable, propertyId) }
    /**
     * True from restartChannel until the next init finishes; it suppresses the start analytics
     * event.
     */
    private var restarting = false
    private var sleepTimerJob: Job? = null
    /**
     * Native stream handle, where 0 means no open stream. Only initPlayerAsync sets it and
     * stopPlayer clears it.
     */
    var streamHandle = 0L
        private set
    private var preferenceListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    private var watchdogJob: Job? = null

    private val tvData: TvData = TvData.getInstance()
    private var audioDeviceCallback: AudioDeviceCallback? = null
    /**
     * 0 means watchdog off, 1 means armed but no packets seen yet, 2 means packets are flowing.
     * The watchdog loop keeps running only while this is 2.
     */
    private var watchdogStatus = 0
    /**
     * Time in milliseconds of the last change in the packet counter; 0 means nothing has been
     * sampled since the watchdog started.
     */
    private var lastPacketTime: Long = 0

    val priorityMode: Int
        get() = this.channelState.priorityMode

    val isPlaying: Boolean
        get() {
            // stopPlayer sets playerJob to null, so this reports false right after a stop even if
            // the native play call has not returned yet.
            return this.playerJob?.isActive ?: false
        }

    private val isInitJobActive: Boolean
        get() {
            return this.initJob?.isActive ?: false
        }

    /**
     * A null address list yields false because of the == true comparison. Example: locked, used,
     * with the list [other host] gives true; locked, used, with a null list gives false.
     */
    private fun isBusy(tunerInfo: TunerInfo): Boolean {
        // busy only if none of the tuner's clients is this device
        return tunerInfo.isLocked &&
                tunerInfo.isUsed &&
                tunerInfo.ipAddresses?.none { tvData.equalsIpAddress(it) } == true
    }

    private fun isBusy(tunerInfoList: List<TunerInfo>?): Boolean {
        // A null or empty list counts as not busy.
        return tunerInfoList?.any { isBusy(it) } ?: false
    }


    override fun onCreate() {
        // startService uses startForegroundService, so showMediaNotification below has to put the
        // service into the foreground right away through beginForeground.
        super.onCreate()
        running = true
        registerPreferenceListener()
        this.tvData.setOnPidsChangeListener(this)
        this.tvData.addOnPropertyChangedCallback(this.propertyCallback)
        showMediaNotification()
        if (this.tvData.getSleepTimer().isEnabled()) {
            startWatchSleeptimer()
        }

        audioDeviceCallback = AudioDeviceListener()

        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        // A null handler makes AudioManager deliver the device callbacks on the main looper.
        audioManager.registerAudioDeviceCallback(this.audioDeviceCallback, null)
    }

    override fun onDestroy() {
        // Listeners are removed before stopPlayer so that later PIDs, property or device events
        // cannot act on the stream being torn down. stopPlayer also writes stopUsage one last
        // time.
        this.tvData.setOnPidsChangeListener(null)
        this.tvData.removeOnPropertyChangedCallback(this.propertyCallback)
        this.audioDeviceCallback?.let {
            val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
            audioManager.unregisterAudioDeviceCallback(it)
        }
        unregisterPreferenceListener()
        removeForegroundNotification()
        cancelSleepTimerJob()
        cancelInitTimer()
        stopPlayer()
        running = false
        super.onDestroy()
    }

    private fun onPlayerEvent(observable: Observable?, propertyId: Int) {
        // Dispatches on the numeric data-binding property id reported by TvData; unlisted ids are
        // ignored.
        when (propertyId) {
            2 -> {
                // Only while a stream is open, mute is set to the opposite of audioFocus.
                if (this.streamHandle != 0L) {
                    this.tvData.mute = !this.tvData.audioFocus
                }
            }
            7 -> {
                // On this change a lost connection shows the WLAN error and closes the stream.
                if (this.tvData.isNotConnected) {
                    showErrorMessage(R.string.error_wlan_broken)
                    stopPlayer()
                }
            }
            10 -> {
                // Refreshes the notification only when the service is already in the foreground,
                // so this path never starts foreground itself.
                if (this.foregroundNotification != null) {
                    showMediaNotification()
                }
            }
            13 -> {
                // Once device loading has finished and the connection is up, the saved index, name
                // and type are looked up again. A match restarts init, or marks it pending. No
                // match shows the no-signal error, which schedules a retry after 30 seconds.
                if (!this.tvData.deviceLoading && this.tvData.isConnected) {
                    val reloadCurrentChannel = this.tvData.reloadCurrentChannel(this.channelState.channelIndex, this.channelState.channelName, this.channelState.channelType)
                    if (reloadCurrentChannel) {
                        startInitPlayerIfIdle()
                    } else {
                        showNoSignalError()
                    }
                }
            }
            38 -> {
                applyMute(this.tvData.mute)
            }
            40 -> {
                if (this.foregroundNotification != null) {
                    showMediaNotification()
                }
            }
            else -> {
            }
        }
    }

    private fun applyAudioLatency(latency: Int) {
        // The configured latency is passed only when hasBusAudioOutput is true, otherwise 0. It is
        // reapplied on start, on audio device changes and when the latency preference changes.
        FFmpegJNI.naUpdateAudioLatency(this.streamHandle, if (hasBusAudioOutput(this)) latency else 0)
    }

    private fun startInitPlayerIfIdle() {
        // At most one init job runs at a time. A request made during init sets initPending
        // instead, and the running loop picks up the newest channelState.
        if (this.isInitJobActive) {
            this.initPending = true
        } else {
            initPlayerAsync()
        }
    }

    private fun initPlayerAsync() {
        // Runs on the main dispatcher, and only the decoder open moves to IO. Results: -1 means
        // failure, and is also returned when not connected. -2 only clears the handle. Any other
        // value becomes streamHandle.
        this.initJob = launch(dispatchers.main) {
            var channelRef = 0L
            this@TvService.tvData.setInitializing(true)
            do {
                this@TvService.initPending = false
                channelRef = withContext(dispatchers.io) {
                    // Left at -1 when disconnected, so a disconnected init takes the same failure
                    // path as a failed open.
                    var channelRef2 = -1L
                    if (this@TvService.tvData.isConnected) {
                        val url = RtpUrlRewriter.rewriteUrl(channelState.url)
                        channelRef2 = AudioChannelLayouts.initDecoder(url, channelState.priorityMode)
                        // One retry with a freshly rewritten URL after the first open returns -1.
                        if (channelRef2 == -1L) {
                            JLog.i(CoroutineScope::class.java, "naInit wiederholen.")
                            channelRef2 = AudioChannelLayouts.initDecoder(RtpUrlRewriter.rewriteUrl(channelState.url), channelState.priorityMode)
                        }
                    }
                    channelRef2
                }
            } while (initPending)
            if (channelRef == -1L) {
                this@TvService.streamHandle = 0L
                if (this@TvService.channelState.isTvOrRadio) {
                    // For TV or radio, tuner info decides between the busy error and the no-signal
                    // error.
                    startTunerInfoTask()
                }
            } else if (channelRef == -2L) {
                this@TvService.streamHandle = 0L
            } else {
                this@TvService.streamHandle = channelRef
                // A message left over from an earlier failure is cleared through
                // showErrorMessage(0).
                if (playerErrorCode() != 0) {
                    showErrorMessage(0)
                }
                if (!this@TvService.restarting) {
                    AnalyticsTracker.logEvent(if (this@TvService.tvData.isCurrentRadio) "Radiosender_startet_ohne_Watchdog" else "TV_startet_ohne_Watchdog")
                }
                // The current mute state and the deinterlace preference are pushed to the new
                // handle before startPlayer begins playback.
                launch(dispatchers.main) {
                    FFmpegJNI.naMute(streamHandle, tvData.mute)
                    FFmpegJNI.naSetDeinterlace(streamHandle, if (AppPreferences.instance.isUseDeinterlace) 1 else 0)
                    this@TvService.startPlayer()
                }
            }
            // Both flags are reset whatever the outcome, which also ends the initializing state in
            // TvData.
            this@TvService.restarting = false
            this@TvService.tvData.setInitializing(false)
        }
    }

    private fun checkTunerAsync() {
        // Only logs how many tuners the DVB-C client reports. Any exception is logged and dropped.
        launch(dispatchers.computation) {
            try {
                val client = tvData.createDvbcClient()
                val numberOfTuners = withContext(dispatchers.network) { client.media().tunerCount }
                JLog.i(TAG, "$numberOfTuners Tuner vorhanden.")
            } catch (e: Exception) {
                JLog.e(TAG, "checkTunerAsync()", e)
            }
        }
    }

    private fun startTunerInfoTask() {
        // If loading the tuner infos throws, the no-signal error is shown.
        launch(dispatchers.main) {
            try {
                tvData.loadTunerInfos()
                evaluateTunerInfos()
            } catch (e: Exception) {
                showNoSignalError()
            }
        }
    }

    private fun evaluateTunerInfos() {
        // Either branch ends in startInitPlayerTimer through showBusyError or showNoSignalError.
        try {
            if (isBusy(this.tvData.tunerInfos)) {
                showBusyError()
            } else {
                showNoSignalError()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startWatchdog() {
        // Resets sampling so that the first check treats the stream as new.
        this.lastPacketCount = 0
        this.lastPacketTime = 0

        this.watchdogStatus = 1
        // The first check runs 5 seconds after start, then one runs every second while status is
        // 2. If a check leaves status at 1, the loop ends.
        this.watchdogJob = launch(dispatchers.main) {
            delay(4000)
            delay(1000)
            while (true) {
                checkFrames()
                if (watchdogStatus != 2) {
                    break
                }
                delay(1000)
            }
        }
    }

    private fun cancelWatchdog() {
        // Status 0 makes a check that was already queued return early.
        this.watchdogJob?.cancel()
        this.watchdogStatus = 0
    }

    private fun checkFrames() {
        if (watchdogStatus == 0) {
            JLog.e(TvService::class.java, "checkFrames() wenn watchdogStatus OFF")
            return
        }
        // Only the first counter in the returned array is used, and a null array counts as 0.
        val packetCounters = FFmpegJNI.naGetPacketCounter(this.streamHandle)
        val packetCount = packetCounters?.get(0) ?: 0
        // The first sample, or a zero count, just records the time and count; the first non-zero
        // count switches status to 2.
        if (this.lastPacketTime == 0L || packetCount == 0) {
            this.lastPacketTime = System.currentTimeMillis()
            this.lastPacketCount = packetCount
            if (packetCount > 0) {
                this.watchdogStatus = 2
            }
        } else if (this.lastPacketCount != packetCount) {
            this.lastPacketTime = System.currentTimeMillis()
            this.lastPacketCount = packetCount
        } else {
            // Integer division truncates the result. Example: the count sits at 1200 from t=10.0 s
            // to t=15.2 s, giving 5200 ms / 1000 = 5, which triggers a restart. At t=13.9 s it
            // gives 3, and the stall is only logged.
            val currentTimeSeconds = (System.currentTimeMillis() - this.lastPacketTime) / 1000
            JLog.i(TvService::class.java, "Keine Frames empfangen (" + currentTimeSeconds + " Sek.)")
            // Stalls shorter than 5 seconds only log an analytics event; the loop checks again a
            // second later.
            if (currentTimeSeconds < 5 || this.lastPacketCount <= 0) {
                AnalyticsTracker.logEvent("Watchdog_schlaegt_fehl")
            } else {
                AnalyticsTracker.logEvent("Anzahl_Watchdogeingriffe_5s")
                if (this.channelState.isTvOrRadio) {
                    checkTunerAsync()
                }
                JLog.i(TvService::class.java, "Watchdog: $currentTimeSeconds Sekunden keine Frames (${this.lastPacketCount}) empfangen -> restart channel")

                // The message depends on whether TvData still reports a connection; restartChannel
                // then reopens the same channelState.
                showErrorMessage(if (this.tvData.isConnected) R.string.error_initchannel else R.string.error_wlan_broken)
                restartChannel()
            }
        }
    }

    fun switchNextChannel() {
        // Without a current channel nothing happens.
        val currentChannel = this.tvData.currentChannel ?: return
        try {
            // When getNext returns null, this wraps to the first entry of the current list. The
            // return in an empty list leaves switchNextChannel itself, because let is inline.
            val nextChannel = this.tvData.getNext(currentChannel) ?: this.tvData.currentChannellist?.let {
                if (it.isEmpty()) return
                it[0]
            }
            if (nextChannel != null) {
                switchChannel(nextChannel)
            }
        } catch (e: ArrayIndexOutOfBoundsException) {
            JLog.e(TvService::class.java, "switchNextChannel()", e)
        }
    }

    fun switchPrevChannel() {
        val currentChannel = this.tvData.currentChannel ?: return
        try {
            // Mirror of switchNextChannel: wraps to the last entry, and an empty list returns from
            // the whole method.
            val prevChannel = this.tvData.getPrev(currentChannel) ?: this.tvData.currentChannellist?.let {
                if (it.isEmpty()) return
                it[it.size - 1]
            }
            if (prevChannel != null) {
                switchChannel(prevChannel)
            }
        } catch (e: ArrayIndexOutOfBoundsException) {
            JLog.e(TvService::class.java, "switchPrevChannel()", e)
        }
    }

    fun startChannel(channel: Channel) {
        // Besides making the channel current, this remembers it in TvData; channelState is filled
        // only after that, and its index comes from the updated currentChannellistIndex.
        this.tvData.setAndRememberCurrentChannel(channel)

        this.channelState.url = channel.getUrl()
        this.channelState.channelName = channel.getName()
        this.channelState.channelType = channel.getChannelType()
        this.channelState.channelIndex = this.tvData.currentChannellistIndex

        // HD is checked before radio, so a channel that reports both gets mode 1.
        if (channel.isHdChannel()) {
            this.channelState.priorityMode = 1
        } else if (channel.isRadioChannel()) {
            this.channelState.priorityMode = 2
        } else {
            this.channelState.priorityMode = 0
        }

        // Timeout first, then the listener, then init. If startPlayer does not cancel the timeout
        // within 10 seconds, the stream is stopped and the init error is shown.
        startInitPlayerTimeout()
        this.listener?.onPlayerInit()
        startInitPlayerIfIdle()
    }

    private fun startPlayer() {
        cancelInitTimeout()
        this.listener?.onPlayerStarting()
        // The blocking naPlay call runs in applicationScope rather than in the service's own
        // scope; stopPlayer ends it through naStop.
        this.playerJob = applicationScope.launch(dispatchers.io) { FFmpegJNI.naPlay(streamHandle) }
        applyAudioLatency(getPreferences().audioLatency)
        selectDefaultTracks()

        startWatchdog()
        // logUsagePeriod handles the HLS counters and handleUsagePeriod handles the regular
        // session, which uses the stopUsage value written by the last stopPlayer.
        logUsagePeriod()
        handleUsagePeriod()

        showMediaNotification()
        this.listener?.onPlayerStarted()
        // Audio focus is requested only when the user has not muted.
        if (!tvData.mute) {
            tvData.requestAudiofocus()
        }

    }

    fun selectDefaultTracks() {
        // Audiotrack aktivieren
        val audioAttr = getPreferences().ffmpegAudioAttr
        // An empty preferred language skips audio selection. A match on both language and
        // visually-impaired flag is preferred, and a language-only match is the fallback.
        if (audioAttr.getLanguage().length > 0) {
            val audioStreams = getAudioStreams()
            var stream = audioStreams?.find { it.language == audioAttr.getLanguage() && it.isForVisualImpaired == audioAttr.isImpaired() }
            if (stream == null) {
                stream = audioStreams?.find { it.language == audioAttr.getLanguage() }
            }
            if (stream != null) {
                if (!stream.isActive) {
                    selectAudioStream(stream.index)
                }
            }
        }

        // Untertitel aktivieren
        val subtitleAttr = getPreferences().ffmpegSubtitleAttr
        // The same rules apply to subtitles, using the hearing-impaired flag.
        if (subtitleAttr.getLanguage().length > 0) {
            val subtitleStreams = getSubtitleStreams()
            var stream = subtitleStreams?.find { it.language == subtitleAttr.getLanguage() && it.isForHearingImpaired == subtitleAttr.isImpaired() }
            if (stream == null) {
                stream = subtitleStreams?.find { it.language == subtitleAttr.getLanguage() }
            }
            if (stream != null) {
                if (!stream.isActive) {
                    selectSubtitleStream(stream.index)
                }
            }
        }
    }

    // handle FFmpeg errors
    fun onPlayerError(errCode: Int, errMessage: String) {
        // The restart is deferred by 100 ms onto the main dispatcher instead of running on the
        // calling thread.
        launch(dispatchers.main) {
            delay(100)
            restartChannel()
        }
    }

    fun stopPlayer() {
        // This timestamp is what handleUsagePeriod measures the pause from on the next start.
        getPreferences().stopUsage = System.currentTimeMillis()
        cancelInitTimeout()
        // If an init job is still running, naCancelInit is called as well; the job itself is not
        // cancelled here.
        if (isInitJobActive) {
            FFmpegJNI.naCancelInit()
        }
        cancelWatchdog()
        this.listener?.onPlayerStopping()
        FFmpegJNI.naStop(this.streamHandle)
        this.playerJob = null
        // Handle 0 is how other methods, such as the device listener and the mute handler, tell
        // that no stream is open.
        this.streamHandle = 0
        tvData.freeAudiofocus()
    }

    fun switchChannel(channel: Channel) {
        // Stopping first frees the current handle before the new channel's init starts.
        stopPlayer()
        startChannel(channel)
    }

    fun getAudioStreams(): List<StreamInfo>? {
        // Stream type 0 is used for audio here and in selectAudioStream.
        return FFmpegJNI.naGetStreamInfo(this.streamHandle, 0)?.toList()
    }

    fun getSubtitleStreams(): List<StreamInfo>? {
        // Stream type 1 is used for subtitles here and in selectSubtitleStream.
        return FFmpegJNI.naGetStreamInfo(this.streamHandle, 1)?.toList()
    }

    override fun onPidsChange(newUrl: String, bRestartChannel: Boolean) {
        // Without a restart, the new URL takes effect at the next init.
        this.channelState.url = newUrl

        if (bRestartChannel) {
            // The restart runs 100 ms later on the main dispatcher, like the one in onPlayerError.
            launch(dispatchers.main) {
                delay(100)
                restartChannel()
            }
        }
    }

    /**
     * Device changes can change what hasBusAudioOutput returns, so latency is reapplied while a
     * stream is open.
     */
    inner class AudioDeviceListener : AudioDeviceCallback() {

        override fun onAudioDevicesAdded(addedDevices: Array<AudioDeviceInfo>) {
            if (streamHandle != 0L) {
                applyAudioLatency(getPreferences().audioLatency)
            }
        }

        override fun onAudioDevicesRemoved(removedDevices: Array<AudioDeviceInfo>) {
            if (streamHandle != 0L) {
                applyAudioLatency(getPreferences().audioLatency)
            }
        }
    }

    fun selectAudioStream(index: Int) {
        JLog.d(TvService::class.java, "select audio stream $index")
        FFmpegJNI.naSetStream(this.streamHandle, 0, index)
    }

    fun selectSubtitleStream(index: Int) {
        JLog.d(TvService::class.java, "select subtitle stream $index")
        FFmpegJNI.naSetStream(this.streamHandle, 1, index)
    }

    fun applyMute(mute: Boolean) {
        // Muting takes effect at once. Unmuting needs audio focus; if focus is not granted,
        // tvData.mute is set back to true and naMute is not called.
        if (mute) {
            FFmpegJNI.naMute(this.streamHandle, true)
        } else if (this.tvData.requestAudiofocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            FFmpegJNI.naMute(this.streamHandle, false)
        } else {
            tvData.mute = true
        }
    }

    private fun showMediaNotification() {
        // The intent brings MainActivity to the front, clearing activities above it, when the
        // notification body is tapped.
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // The title falls back to the app name when there is no current channel, and the text to
        // an empty string when there is no EPG program.
        val title = this.tvData.currentChannel?.getName() ?: getString(R.string.app_name)
        val logo = this.tvData.currentChannel?.getLogo2()
        val text = this.tvData.currentEpgProgram?.title ?: ""

        val builder = NotificationBuilder.create(this)

        builder.title = title
        builder.text = text
        builder.smallIconId = R.drawable.ic_tv_notfication
        builder.largeIcon = logo
        builder.contentIntent = PendingIntent.getActivity(this,
            1,
            intent,
            PendingIntent.FLAG_IMMUTABLE)

        val actions: MutableList<NotificationBuilder.ActionParameter> = ArrayList()

        actions.add(NotificationBuilder.ActionParameter(
            createActionIntent(this, "de.zalriza.android.fritzapptv.TvService.PREV"), R.drawable.ic_chevron_left))

        // The STOP action is left out in picture-in-picture mode, leaving PREV and NEXT.
        if (!tvData.pipMode) {
            actions.add(NotificationBuilder.ActionParameter(
                createActionIntent(this, "de.zalriza.android.fritzapptv.TvService.STOP"), R.drawable.ic_baseline_stop_24))
        }

        actions.add(NotificationBuilder.ActionParameter(
            createActionIntent(this, "de.zalriza.android.fritzapptv.TvService.NEXT"), R.drawable.ic_chevron_right))

        builder.actions = actions
        beginForeground(builder.build())
    }

    private fun startWatchSleeptimer() {
        // Cancelling first keeps a single polling loop.
        this.sleepTimerJob?.cancel()
        this.sleepTimerJob = launch(dispatchers.main) {
            // Polls once a second until checkSleepTimer reports the timer as disabled.
            do {
                delay(1000)
            } while (checkSleepTimer())
        }
    }

    private fun cancelSleepTimerJob() {
        this.sleepTimerJob?.cancel()
    }

    private fun checkSleepTimer(): Boolean {
        val sleepTimer = this.tvData.getSleepTimer()
        if (sleepTimer.isEnabled()) {
            when (sleepTimer.getState()) {
                // Alarm disables the timer, tells the listener, stops playback and cancels any
                // pending retry, so the channel does not come back on by itself.
                SleepTimer.State.Alarm -> {
                    sleepTimer.setEnabled(false)
                    AnalyticsTracker.logEvent("Sleep_Timer")
                    listener?.onSleepTimer()
                    stopPlayer()
                    cancelInitTimer()
                }

                SleepTimer.State.Running -> {}

                SleepTimer.State.Timeout -> {
                    sleepTimer.setEnabled(false)
                }

                // Toast calls the listener on every poll for as long as the timer stays in this
                // state.
                SleepTimer.State.Toast -> {
                    this.listener?.onSleepTimerToast()
                }
            }
        }

        // Returning the enabled flag ends the polling loop once Alarm or Timeout has disabled the
        // timer.
        return sleepTimer.isEnabled()
    }

    private fun beginForeground(notification: Notification?) {
        notification?.let {
            try {
                // The first notification creates the channel and enters the foreground with id 1;
                // later ones only replace notification 1.
                if (this.foregroundNotification == null) {
                    createNotificationChannel()
                    startForeground(1, it)
                } else {
                    NotificationManagerCompat.from(this@TvService).notify(1, it)
                }

                // If an exception is thrown, the field keeps its old value, so the next call tries
                // startForeground again.
                this.foregroundNotification = notification
            } catch (e: Exception) {
                JLog.e(TvService::class.java, "beginForeground()", e)
            }
        }
    }

    private fun removeForegroundNotification() {
        if (this.foregroundNotification != null) {
            // The field is cleared so that a later showMediaNotification enters the foreground
            // again.
            this.foregroundNotification = null
            stopForeground(STOP_FOREGROUND_REMOVE)
        }
    }

    private fun createNotificationChannel() {
        val appName = getString(R.string.app_name)
        val description = getString(R.string.channel_description)
        // Recreating an existing channel id does not add a second channel.
        val channel = NotificationChannel("tv", appName, NotificationManager.IMPORTANCE_LOW)
        channel.description = description
        val notificationManager = NotificationManagerCompat.from(this)
        notificationManager.createNotificationChannel(channel)
    }

    fun setListener(playerEventListener: PlayerEventListener) {
        // Only one listener is held; a new one replaces the previous one.
        this.listener = playerEventListener
    }

    fun clearListener() {
        this.listener = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Notification actions are acted on only while the foreground notification exists; every
        // other case returns START_STICKY.
        if (intent != null && this.foregroundNotification != null) {
            intent.action?.let {
                when (it) {
                    "de.zalriza.android.fritzapptv.TvService.STOP" -> {
                        // STOP tells the listener first and returns START_NOT_STICKY, so the
                        // system does not recreate the stopped service.
                        this.listener?.onServiceStopping()
                        stopSelf()
                        return START_NOT_STICKY
                    }
                    "de.zalriza.android.fritzapptv.TvService.PREV" -> {
                        switchPrevChannel()
                        return START_STICKY
                    }
                    "de.zalriza.android.fritzapptv.TvService.NEXT" -> {
                        switchNextChannel()
                        return START_STICKY
                    }
                    else -> return START_STICKY
                }
            }
            return START_STICKY
        }
        return START_STICKY
    }

    private fun logUsagePeriod() {
        val start = getPreferences().startUsageHls
        val stop = getPreferences().stopUsageHls
        // Logs the HLS session length in seconds only for a valid pair, for example start 1000 and
        // stop 61000 give 60. Both values are then cleared.
        if (start > 0 && stop > 0 && start < stop) {
            val d = (stop - start) / 1000
            AnalyticsTracker.logHlsUsage(d)
        }
        if (start != 0L) {
            getPreferences().startUsageHls = 0
        }
        if (stop != 0L) {
            getPreferences().stopUsageHls = 0
        }
    }

    private fun handleUsagePeriod() {
        val start = getPreferences().startUsage
        val mode = getPreferences().startUsageMode
        val stop = getPreferences().stopUsage
        val now = System.currentTimeMillis()

        JLog.d(TvService::class.java, "handleUsagePeriod: "
                + "start = ${TimeFormatter.formatTime(start)}"
                + ", stop = ${TimeFormatter.formatTime(stop)}"
                + ", now = ${TimeFormatter.formatTime(now)}")

        // The current mode is derived from the channel type alone: HD or SD.
        val currentMode = if (channelState.channelType.isHd()) Priority.PRIO_HD else Priority.PRIO_SD

        JLog.d(TvService::class.java, "handleUsagePeriod: mode = ${mode}"
                + ", ChannelType = ${channelState.channelType}"
                + ", currentMode = ${currentMode}")

        // Example: start 1,000,000, stop 1,600,000, now 1,690,000 gives a pause of 90 s and a
        // period of 600 s. Since 90 > 60, the 600 s are logged under the stored mode and a new
        // session starts now. A 30 s pause with the same mode continues the session.
        if (start > 0 && stop > 0 && start <= stop) {
            val pause = (now - stop) / 1000
            val period = (stop - start) / 1000

            JLog.d(TvService::class.java, "handleUsagePeriod: "
                    + "pause = ${formatDuration(pause)}"
                    + ", period = ${formatDuration(period)}")
            if (mode != currentMode || pause > 60) {
                AnalyticsTracker.logUsage(period, mode)
                getPreferences().startUsage = now
                getPreferences().startUsageMode = currentMode
            }
        }

        // A start time of 0 means no open session, so one starts now.
        if (start == 0L) {
            getPreferences().startUsage = now
        }
        // Clearing stop marks the session as running until the next stopPlayer.
        getPreferences().stopUsage = 0
    }

    private fun registerPreferenceListener() {
        // The listener is kept in a field because SharedPreferences holds registered listeners
        // only weakly.
        this.preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, str ->
            onPreferenceChanged(sharedPreferences, str) }

        AppPreferences.instance.prefs.registerOnSharedPreferenceChangeListener(this.preferenceListener)
    }

    private fun onPreferenceChanged(sharedPreferences: SharedPreferences, str: String?) {
        // Only the latency key and the sleep timer enable key are handled.
        when (str) {
            "audio_latency" -> {
                applyAudioLatency(getPreferences().audioLatency)
            }
            "sleeptimer_aktiv" -> {
                if (this.tvData.getSleepTimer().isEnabled()) {
                    startWatchSleeptimer()
                } else {
                    cancelSleepTimerJob()
                }
            }
            else -> {}
        }
    }

    private fun unregisterPreferenceListener() {
        if (this.preferenceListener != null) {
            AppPreferences.instance.prefs.unregisterOnSharedPreferenceChangeListener(this.preferenceListener)
            this.preferenceListener = null
        }
    }

    private fun restartChannel() {
        // Reuses the existing channelState without going through startChannel, so no init timeout
        // is armed and onPlayerInit is not called.
        stopPlayer()
        this.restarting = true
        startInitPlayerIfIdle()
    }

    private fun showErrorMessage(messageId: Int) {
        this.errorMessage = messageId
        // An id of 0 clears the message and any other id shows it. The listener reads the id back
        // through playerErrorCode.
        if (messageId == 0) {
            listener?.clearMessage()
        } else {
            listener?.showMessage()
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        // A new binder is created for each bind.
        return ServiceBinder(this)
    }

    private fun startInitPlayerTimeout() {
        // Replaces any earlier timeout, so only the most recent start is timed.
        cancelInitTimeout()
        initTimeoutJob = launch(dispatchers.main) {
            delay(INIT_TIMEOUT)
            stopPlayer()
            showErrorMessage(R.string.error_initchannel)
        }
    }

    private fun cancelInitTimeout() {
        this.initTimeoutJob?.cancel()
    }

    private fun startInitPlayerTimer() {
        // Does nothing after onDestroy has reset running. Each call replaces a pending retry, and
        // after 30 seconds init restarts only if the saved channel can still be reloaded.
        if (running) {
            this.initTimerJob?.cancel()
            this.initTimerJob = launch(dispatchers.main) {
                delay(30000)
                if (!this@TvService.tvData.deviceLoading && this@TvService.tvData.isConnected
                    && this@TvService.tvData.reloadCurrentChannel(this@TvService.channelState.channelIndex, this@TvService.channelState.channelName, this@TvService.channelState.channelType)) {
                    this@TvService.startInitPlayerIfIdle()
                }
            }
        }
    }

    private fun cancelInitTimer() {
        this.initTimerJob?.cancel()
    }

    private fun createActionIntent(tvService: TvService, action: String): PendingIntent {
        // Every action uses request code 1. The intents still give distinct PendingIntents because
        // their actions differ.
        val intent = Intent(tvService, TvService::class.java)
        intent.action = action
        return PendingIntent.getService(tvService, 1, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    fun playerErrorCode(): Int {
        return this.errorMessage
    }

    private fun showBusyError() {
        AnalyticsTracker.logEvent("Alle_Tuner_sind_belegt")
        showErrorMessage(R.string.error_busy)
        startInitPlayerTimer()
    }

    private fun showNoSignalError() {
        AnalyticsTracker.logEvent("Kein_TV_Signal")
        showErrorMessage(if (this.tvData.isConnected) R.string.error_initchannel else R.string.error_wlan_broken)
        startInitPlayerTimer()
    }

    companion object {
        private val TAG = getClassTag(TvService::class)
        private val INIT_TIMEOUT = 10.seconds
        /**
         * A process-wide flag set in onCreate and reset in onDestroy; it gates
         * startInitPlayerTimer and is exposed through isRunning.
         */
        private var running = false

        private fun createServiceIntent(context: Context): Intent {
            return Intent(context.applicationContext, TvService::class.java)
        }

        fun startService(context: Context) {
            val context2 = context.applicationContext
            // From API 31 on, a foreground start from the background can throw
            // ForegroundServiceStartNotAllowedException, which is logged and swallowed; the
            // exception class does not exist below API 31.
            if (Build.VERSION.SDK_INT >= 31) {
                try {
                    ContextCompat.startForegroundService(context2, createServiceIntent(context2))
                } catch (e: ForegroundServiceStartNotAllowedException) {
                    JLog.e(TAG, "", e)
                }
            } else {
                ContextCompat.startForegroundService(context2, createServiceIntent(context2))
            }
        }

        fun stopService(context: Context) : Boolean{
            val context2 = context.applicationContext
            // Returns true only if a running service was actually stopped.
            return context2.stopService(createServiceIntent(context2))
        }

        fun bindService(context: Context, serviceConnection: ServiceConnection) {
            // BIND_AUTO_CREATE creates the service if it is not running yet.
            context.bindService(createServiceIntent(context), serviceConnection, Context.BIND_AUTO_CREATE)
        }

        fun unbindService(context: Context, serviceConnection: ServiceConnection) {
            context.unbindService(serviceConnection)
        }

        @get:Synchronized
        val isRunning: Boolean
            get() {
                return running
            }
    }
}
