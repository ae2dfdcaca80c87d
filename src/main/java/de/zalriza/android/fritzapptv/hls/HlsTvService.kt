/*
 * Runs live HLS TV playback in an ExoPlayer inside a started, bindable foreground service, and
 * keeps a notification with previous/stop/next actions in step with the current channel. The
 * nested ServiceModel owns the player, the current channel and a retry loop that replays a channel
 * until the player reports ready. The service forwards UI calls to the model and turns
 * notification taps into onStartCommand actions. It also polls the sleep timer and records usage
 * periods in preferences. Compose state observers link the parts: channel changes rebuild the
 * notification, and changes in playing state drive usage bookkeeping.
 */
package de.zalriza.android.fritzapptv.hls

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.NotificationBuilder
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.ScopedService
import de.zalriza.android.fritzapptv.SleepTimer
import de.zalriza.android.fritzapptv.TvApplication
import de.zalriza.android.fritzapptv.getPreferences
import de.zalriza.android.fritzapptv.getTvData
import de.zalriza.android.fritzapptv.main.MainActivity
import de.zalriza.android.fritzapptv.model.HlsChannel
import de.zalriza.android.fritzapptv.util.AnalyticsTracker
import de.zalriza.android.fritzapptv.util.TimeFormatter
import de.zalriza.android.fritzapptv.util.formatDuration
import de.zalriza.android.fritzapptv.util.dispatchers
import de.zalriza.android.fritzapptv.util.getClassTag
import de.zalriza.android.fritzapptv.util.main
import de.zalriza.android.fritzapptv.util.observeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * HlsTvService is a foreground service that manages HLS-based TV streaming via ExoPlayer.
 *
 * It runs as a bound and started service.
 *
 * The service provides methods to control playback (play, stop, switch channels),
 * and maintains a callback interface (HlsScreenListener) that notifies UI components
 * about changes such as player state and sleep timer status.
 *
 * It also handles sleep timer logic, usage recording and tracking,
 * notification display, and lifecycle events for starting and stopping
 * the HLS stream and related resources.
 */
class HlsTvService : ScopedService() {

    /**
     * Created with the service as its coroutine scope, so its observer and restart jobs run in the
     * service's scope.
     */
    private val model = ServiceModel(this)
    /**
     * Held in a field because SharedPreferences keeps listeners only weakly; a listener that is
     * not referenced here could be collected and stop firing.
     */
    private var preferenceListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    /**
     * Non-null only while the service is in the foreground. startForegroundNotification uses it to
     * choose between startForeground and notify, and onStartCommand ignores actions while it is
     * null.
     */
    private var foregroundNotification: Notification? = null
    /**
     * The one sleep-timer polling job; startWatchSleeptimer cancels the old job before it assigns
     * a new one, so two loops never run at once.
     */
    private var sleepTimerJob: Job? = null

    /**
     * Handed out by onBind; bound clients call getService() to reach the service's public control
     * methods.
     */
    class ServiceBinder(tvService: HlsTvService) : Binder() {
        /**
         * Weak, so a binder held by a client does not by itself keep a destroyed service instance
         * reachable.
         */
        private val service: WeakReference<HlsTvService> = WeakReference(tvService)
        fun getService(): WeakReference<HlsTvService> {
            return service
        }
    }

    /**
     * Holds all playback state: the player and its PlayerState wrapper, the current channel, the
     * screen callback and the retry bookkeeping. The public methods are meant to be called on the
     * main dispatcher, which is also where the restart job runs.
     */
    class ServiceModel(private val serviceScope: CoroutineScope) {

        // Compose state, so the observer in init sees the holder that initPlayer sets later.
        @get:JvmName("playerHolderValue")
        private var playerHolder: PlayerState? by mutableStateOf(null)
        /**
         * Assigned after playerHolder in initPlayer and cleared in release; every player operation
         * is skipped while it is null.
         */
        private var player: ExoPlayer? = null
        /**
         * Compose state so the service's observeState in onCreate reacts to channel switches and
         * refreshes the notification.
         */
        private val channelState: MutableState<HlsChannel?> = mutableStateOf(null)
        private var callback: HlsScreenListener? = null
        /**
         * Counts consecutive automatic replays of the current channel. It is reset only when the
         * player becomes ready after a play call.
         */
        private var restartCount = 0
        /**
         * Timestamp of the latest playChannel call. A value of 0 means no play attempt is waiting
         * for readiness, so later ready states do not reset anything.
         */
        private var lastPlayStartTime: Long = 0L
        /**
         * Pending delayed replay started by startRestartPlay. Cancelled on readiness, on
         * stopPlayer and before each new one is scheduled.
         */
        private var restartJob: Job? = null

        init {
            // Re-runs whenever the holder's playback state changes, including the change from no
            // holder to the holder that initPlayer sets.
            serviceScope.observeState({ playerHolder?.getPlaybackState() }) { state ->
                handlePlaybackState(state)
            }
        }

        fun setChannelState(channel: HlsChannel?) {
            channelState.value = channel
        }

        private fun resetRestartCount() {
            restartCount = 0
        }

        private fun resetPlayStartTime() {
            lastPlayStartTime = 0L
        }

        /**
         * Ends the retry cycle. A ready state that follows a play attempt cancels the pending
         * replay, clears the counters and removes any error message shown to the user.
         */
        private fun handlePlaybackState(state: Int?) {
            // 3: player is ready
            if (state != null && state == 3 && lastPlayStartTime > 0) {
                cancelRestartJob()
                resetPlayStartTime()
                resetRestartCount()
                callback?.clearMessage()
            }
        }

        /**
         * Watchdog for a play attempt. If the player is not ready within 2500 ms, it replays the
         * same channel through playChannel, which schedules the next watchdog. The replays go on
         * until readiness or cancellation. Example: at about 2.5 s restartCount becomes 1, and at
         * about 10 s it becomes 4, so the error message is shown. From then on it is shown again
         * on each later retry.
         */
        private fun startRestartPlay() {
            cancelRestartJob()
            restartJob = serviceScope.launch(dispatchers.main) {
                delay(2500)
                restartCount += 1
                val s = "restart #$restartCount play ${getChannel()}"
                JLog.i(CoroutineScope::class.java, s)
                if (restartCount >= 4) {
                    callback?.showMessage(TvApplication.instance.getString(R.string.error_play_hls))
                }
                // Calls playChannel directly rather than setChannel, because setChannel would skip
                // a channel equal to the current one.
                getChannel()?.let(::playChannel)
            }
        }

        private fun cancelRestartJob() {
            restartJob?.cancel()
            restartJob = null
        }

        /**
         * Records the channel even when no player exists, so the state and the callback stay
         * consistent. Only with a player does it load the channel's media item, start playback and
         * arm the restart watchdog.
         */
        private fun playChannel(channel: HlsChannel) {
            JLog.i(ServiceModel::class.java, "play $channel")
            setChannelState(channel)
            player?.let {
                lastPlayStartTime = System.currentTimeMillis()
                it.setMediaItem(channel.toMediaItem())
                it.prepare()
                it.play()
                startRestartPlay()
            }
            callback?.onChannelChanged(channel)
        }

        /**
         * Callers must guarantee a non-empty channel list; playNext and playPrevious return early
         * on an empty list, so the modulo never divides by zero.
         */
        private fun wrapIndex(index: Int): Int {
            return index % getChannels().size
        }

        /**
         * Moves one step forward with wrap-around. With 5 channels and the current one at index 4,
         * the index is 5 % 5 = 0. A null channel gives index 0. A channel not found by indexOf
         * gives -1 + 1 = 0, so playback starts from the first channel.
         */
        private fun getNextChannel(channel: HlsChannel?): HlsChannel {
            val index = if (channel != null) getChannels().indexOf(channel) + 1 else 0
            return getChannels()[wrapIndex(index)]
        }

        /**
         * Moves one step back; size is added before the modulo so the index stays non-negative.
         * With 5 channels, index 0 gives -1 + 5 = 4, the last channel. A null channel gives (0 +
         * 5) % 5 = 0. An unknown channel gives -2 + 5 = 3.
         */
        private fun getPreviousChannel(channel: HlsChannel?): HlsChannel {
            val index =
                if (channel != null) getChannels().indexOf(channel) - 1 else 0
            return getChannels()[wrapIndex(index + getChannels().size)]
        }

        // rebuilds the track selection parameters with the given track type switched on or off
        private fun setTrackDisabled(isDisabled: Boolean, trackType: Int) {
            // Does nothing before initPlayer or after release, when player is null.
            player?.let {
                val trackSelectionParameters = it
                    .trackSelectionParameters
                    .buildUpon()
                    .setTrackTypeDisabled(trackType, isDisabled)
                    .build()
                it.trackSelectionParameters = trackSelectionParameters
            }
        }

        fun setCallback(callback: HlsScreenListener?) {
            this.callback = callback
        }

        /**
         * Cancels the watchdog first; otherwise a pending replay would restart the stream after
         * the stop.
         */
        fun stopPlayer() {
            cancelRestartJob()
            player?.let {
                it.stop()
            }
        }

        fun playNext() {
            if (getChannels().isEmpty()) return
            setChannel(getNextChannel(getChannel()))
        }

        fun playPrevious() {
            if (getChannels().isEmpty()) return
            setChannel(getPreviousChannel(getChannel()))
        }

        /**
         * Selecting the current channel again is a no-op, so it neither restarts the stream nor
         * remembers the channel again. A new channel is stored through rememberHlsChannel before
         * playback starts.
         */
        fun setChannel(channel: HlsChannel) {
            if (getChannel() != channel) {
                getTvData().rememberHlsChannel(channel)
                playChannel(channel)
            }
        }

        fun setAudioEnabled(activated: Boolean) {
            setTrackDisabled(!activated, C.TRACK_TYPE_AUDIO)
        }

        fun setSubtitlesEnabled(activated: Boolean) {
            setTrackDisabled(!activated, C.TRACK_TYPE_TEXT)
        }

        /**
         * The holder is published before player is assigned. The state observer and any callback
         * therefore see the holder first. Any callback set at this point is told about the new
         * PlayerState.
         */
        fun initPlayer(context: Context) {
            val player1 = createPlayer(context)
            val holder = player1.toPlayerState()
            playerHolder = holder
            callback?.onStateChanged(holder)
            player = player1
        }

        /**
         * Detaches the holder's listener before releasing the player, then drops the player.
         * playerHolder itself stays set.
         */
        fun release() {
            playerHolder?.removeListener()
            stopPlayer()
            player?.release()
            player = null
        }

        fun getPlayerHolder(): PlayerState? {
            return playerHolder
        }

        fun getCallback(): HlsScreenListener? {
            return callback
        }

        fun getChannel(): HlsChannel? {
            return channelState.value
        }

        fun getPlayer(): ExoPlayer? {
            return player
        }

        fun getChannels(): List<HlsChannel> {
            return getTvData().getHlsChannels()
        }

        /**
         * Builds a player that pauses when audio output becomes noisy (for example, when
         * headphones are unplugged) and holds a CPU wake lock while playing. It is prepared with
         * no media item; playChannel later supplies the item and prepares again.
         */
        private fun createPlayer(context: Context): ExoPlayer {
            val build: ExoPlayer = ExoPlayer
                .Builder(context)
                .setMediaSourceFactory(DefaultMediaSourceFactory(context))
                .build()
            build.setHandleAudioBecomingNoisy(true)
            build.setWakeMode(C.WAKE_MODE_LOCAL)
            // 1: repeat the current item
            build.setRepeatMode(1)
            build.prepare()
            return build
        }

    }

    override fun onBind(intent: Intent?): IBinder {
        return ServiceBinder(this)
    }


    /**
     * Called by the channel observer. It rebuilds the notification only when one is already shown,
     * so a channel change never puts the service into the foreground by itself.
     */
    private fun refreshNotificationIfShown() {
        foregroundNotification?.let {
            showNotification()
        }
    }


    /**
     * register for preferenceChanges
     */
    private fun registerPreferenceListener() {
        // Reacts only to the sleep timer's enabled key: it starts polling when the timer becomes
        // enabled and cancels polling when it is disabled.
        preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            when (key) {
                "sleeptimer_aktiv" -> {
                    if (getTvData().getSleepTimer().isEnabled()) {
                        startWatchSleeptimer()
                    } else {
                        stopWatchSleeptimer()
                    }
                }
            }
        }
        getPreferences().prefs
            .registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    private fun unregisterPreferenceListener() {
        preferenceListener?.let {
            getPreferences().prefs
                .unregisterOnSharedPreferenceChangeListener(preferenceListener)
            preferenceListener = null
        }
    }


    /**
     * The channel id "tv" must match the channel the builder posts to. Low importance keeps the
     * ongoing notification silent.
     */
    private fun createNotificationChannel() {
        val name = getString(R.string.app_name)
        val description = getString(R.string.channel_description)
        val channel = NotificationChannel("tv", name, NotificationManager.IMPORTANCE_LOW)
        channel.description = description
        NotificationManagerCompat.from(this).createNotificationChannel(channel)
    }

    /**
     * The first notification promotes the service with startForeground. Later ones reuse the same
     * id 1 through notify, which replaces the shown notification. If startForeground throws, the
     * error is only logged and foregroundNotification stays null, so onStartCommand keeps ignoring
     * actions.
     */
    private fun startForegroundNotification(notification: Notification?) {
        if (notification == null) {
            return
        }
        try {
            if (foregroundNotification == null) {
                createNotificationChannel()
                startForeground(1, notification)
            } else {
                val notificationManager =
                    NotificationManagerCompat.from(this)
                notificationManager.notify(
                    1,
                    notification
                )
            }
            foregroundNotification = notification
        } catch (e: Exception) {
            JLog.e(HlsTvService::class.java, "beginForeground()", e)
        }

    }

    /**
     * Clearing the field first makes later refreshes and notification actions no-ops.
     * STOP_FOREGROUND_REMOVE also removes the notification.
     */
    private fun stopForegroundNotification() {
        if (foregroundNotification != null) {
            foregroundNotification = null
            stopForeground(STOP_FOREGROUND_REMOVE)
        }
    }

    /**
     * All three action intents share request code 1. They remain distinct PendingIntents because
     * their intent actions differ.
     */
    private fun createActionIntent(service: HlsTvService, actionName: String): PendingIntent {
        val actionIntent = Intent(service, HlsTvService::class.java)
        actionIntent.action = actionName
        return PendingIntent.getService(
            service,
            1,
            actionIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
    }


    /**
     * Rebuilt from scratch each time. The title is the channel name, or the app name when no
     * channel is set. The large icon is the channel logo when the channel has a logo file name.
     * Tapping the notification opens MainActivity.
     */
    private fun showNotification() {
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        val name: String = model.getChannel()?.getName() ?: getString(R.string.app_name)
        val smallIcon = R.drawable.ic_tv_notfication
        val logoFileName = model.getChannel()?.getLogoFileName()
        val channelLogo =
            if (logoFileName != null) {
                getTvData().getLogo(logoFileName)
            } else {
                null
            }
        val notification = NotificationBuilder.create(this)
        with(notification) {
            title = name
            text = ""
            smallIconId = smallIcon
            largeIcon = channelLogo
            contentIntent = (
                PendingIntent.getActivity(
                    this@HlsTvService,
                    1,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
            )
            val actions = ArrayList<NotificationBuilder.ActionParameter>()
            actions.add(
                NotificationBuilder.ActionParameter(
                    createActionIntent(this@HlsTvService, "de.zalriza.android.fritzapptv.hls.HlsTvService.PREV"),
                    R.drawable.ic_chevron_left
                )
            )
            // In picture-in-picture mode the stop action is left out, so only previous and next
            // are offered.
            if (!getTvData().getPipMode()) {
                actions.add(
                    NotificationBuilder.ActionParameter(
                        createActionIntent(this@HlsTvService, "de.zalriza.android.fritzapptv.hls.HlsTvService.STOP"),
                        R.drawable.ic_baseline_stop_24
                    )
                )
            }
            actions.add(
                NotificationBuilder.ActionParameter(
                    createActionIntent(this@HlsTvService, "de.zalriza.android.fritzapptv.hls.HlsTvService.NEXT"),
                    R.drawable.ic_chevron_right
                )
            )
            this.actions = actions
        }

        startForegroundNotification(notification.build())
    }

    /**
     * Polls the sleep timer once a second on the main dispatcher and ends the loop once
     * checkSleepTimer reports the timer disabled.
     */
    private fun startWatchSleeptimer() {
        sleepTimerJob?.cancel()
        sleepTimerJob = launch(dispatchers.main) {
            while (true) {
                delay(1000)
                if (!checkSleepTimer()) {
                    break
                }
            }
        }
    }

    private fun stopWatchSleeptimer() {
        sleepTimerJob?.cancel()
    }

    /**
     * Acts on the timer's current state. Running does nothing. Timeout disables the timer without
     * stopping playback. Alarm disables it, logs an event, notifies the screen and stops the
     * player. Toast only notifies the screen. The return value is read after these actions, so
     * Timeout and Alarm end the polling loop.
     */
    private fun checkSleepTimer(): Boolean {
        val sleepTimer = getTvData().getSleepTimer()
        if (sleepTimer.isEnabled()) {
            when (sleepTimer.getState()) {
                SleepTimer.State.Running -> {}
                SleepTimer.State.Timeout -> sleepTimer.setEnabled(false)
                SleepTimer.State.Alarm -> {
                    sleepTimer.setEnabled(false)
                    AnalyticsTracker.logEvent("Sleep_Timer")
                    model.getCallback()?.onSleepTimer()
                    stopPlayer()
                }

                SleepTimer.State.Toast -> {
                    model.getCallback()?.onSleepTimerToast()
                }
            }
        }
        return sleepTimer.isEnabled()
    }

    /**
     * Keeps the first stop time of a pause. Once stopUsageHls is set, later non-playing states do
     * not overwrite it until handleUsagePeriod clears it on the next play.
     */
    fun markUsageStart() {
        val startTimestamp = getPreferences().stopUsageHls
        if (startTimestamp == 0L) {
            getPreferences().stopUsageHls = System.currentTimeMillis()
        }
    }

    /**
     * Logs the stored period in whole seconds, labelled with startUsageMode, but only when both
     * timestamps are set and ordered. Both values are then cleared, so the same period is never
     * logged twice.
     */
    private fun recordUsage() {
        val usageStart = getPreferences().startUsage
        val usageEnd = getPreferences().stopUsage
        val lastChannelName =
            getPreferences().startUsageMode
        if (usageStart > 0 && usageEnd > 0 && usageStart < usageEnd) {
            val secUsage = (usageEnd - usageStart) / 1000
            AnalyticsTracker.logUsage(
                secUsage,
                lastChannelName
            )
        }
        if (usageStart != 0L) {
            getPreferences().startUsage = 0
        }
        if (usageEnd != 0L) {
            getPreferences().stopUsage = 0
        }
    }


    /**
     * running is set before anything else so isServiceRunning reports true during setup. The
     * player exists before showNotification, and showNotification runs right away so the service
     * enters the foreground quickly after startForegroundService.
     */
    override fun onCreate() {
        super.onCreate()
        running = true
        registerPreferenceListener()
        model.initPlayer(this)
        showNotification()
        if (getTvData().getSleepTimer().isEnabled()) {
            startWatchSleeptimer()
        }
        observeState({ model.getChannel() }) { refreshNotificationIfShown() }
        // isPlaying true closes out any stored usage and resumes or starts an HLS session; false
        // stamps the pause start. Null, before a holder exists, is ignored.
        observeState({ model.getPlayerHolder()?.isPlaying() }) { playing ->
            when (playing) {
                true -> {
                    recordUsage()
                    handleUsagePeriod()
                }
                false -> markUsageStart()
                else -> Unit
            }
        }

    }

    /**
     * Merges short interruptions into one session. Example: start 10:00, stop 10:30, playback
     * resumes at 10:32. The pause is 120 s, which is more than 60, so a period of 1800 s is logged
     * and a new session starts now. A resume after 40 s logs nothing and keeps the 10:00 start.
     * The stop mark is always cleared.
     */
    private fun handleUsagePeriod(): Unit {
        val start = getPreferences().startUsageHls
        val stop = getPreferences().stopUsageHls
        val now = System.currentTimeMillis()
        val startS: String = TimeFormatter.formatTime(start)
        val stopS: String = TimeFormatter.formatTime(stop)
        val nowS = TimeFormatter.formatTime(now)
        JLog.d(
            HlsTvService::class.java,
            "handleUsagePeriod: start = $startS, stop = $stopS, now = $nowS"
        )
        if ((start > 0) && (stop > 0) && (start <= stop)) {
            val pause = (now - stop) / 1000
            val period = (stop - start) / 1000
            val pauseS: String = formatDuration(pause)
            val periodS: String = formatDuration(period)
            JLog.d(
                HlsTvService::class.java,
                "handleUsagePeriod: pause = $pauseS, period = $periodS"
            )
            if (pause > 60) {
                AnalyticsTracker.logHlsUsage(period)
                getPreferences().startUsageHls = now
            }
        }
        // First playback with no session yet starts one now.
        if (start == 0L) {
            getPreferences().startUsageHls = now
        }
        getPreferences().stopUsageHls = 0
    }

    /**
     * Teardown mirrors onCreate: listeners and the notification go first, then the polling job and
     * the player. running is cleared last, before super.
     */
    override fun onDestroy() {
        unregisterPreferenceListener()
        stopForegroundNotification()
        stopWatchSleeptimer()
        model.release()
        running = false
        super.onDestroy()
    }

    /**
     * A null intent or a service not yet in the foreground is ignored. The plain start intent has
     * no action, so it falls through to START_STICKY.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null || foregroundNotification == null) {
            return Service.START_STICKY
        }
        when (intent.action) {
            "de.zalriza.android.fritzapptv.hls.HlsTvService.NEXT" -> model.playNext()
            "de.zalriza.android.fritzapptv.hls.HlsTvService.PREV" -> model.playPrevious()
            "de.zalriza.android.fritzapptv.hls.HlsTvService.STOP" -> {
                // The screen is told before stopSelf. Returning START_NOT_STICKY keeps the system
                // from recreating the service after this deliberate stop.
                model.getCallback()?.onServiceStopping()
                stopSelf()
                return Service.START_NOT_STICKY
            }
        }
        return Service.START_STICKY
    }

    fun getPlayer(): ExoPlayer? {
        return model.getPlayer()
    }

    /**
     * return player holder
     */
    fun getPlayerHolder(): PlayerState? {
        return model.getPlayerHolder()
    }

    fun setCallback(value: HlsScreenListener) {
        model.setCallback(value)
    }

    fun clearCallback() {
        model.setCallback(null)
    }

    fun stopPlayer() {
        model.stopPlayer()
    }

    fun playNext() {
        model.playNext()
    }

    fun playPrevious() {
        model.playPrevious()
    }

    fun setChannel(channel: HlsChannel) {
        model.setChannel(channel)
    }

    fun getChannel(): HlsChannel? {
        return model.getChannel()
    }

    fun setAudioEnabled(activated: Boolean) {
        model.setAudioEnabled(activated)
    }

    fun setSubtitlesEnabled(activated: Boolean) {
        model.setSubtitlesEnabled(activated)
    }

    companion object {

        private val TAG = getClassTag(HlsTvService::class)
        private var running = false

        /**
         * Synchronized only on the read; running is written from onCreate and onDestroy.
         */
        val isServiceRunning: Boolean
            @Synchronized get() = running

        private fun createIntent(context: Context): Intent {
            return Intent(
                context.applicationContext,
                HlsTvService::class.java
            )
        }

        /**
         * start tv service
         */
        fun start(context: Context) {
            val appContext = context.applicationContext
            // The catch is limited to API 31 and later, where
            // ForegroundServiceStartNotAllowedException exists. There, a refused start from the
            // background is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                try {
                    ContextCompat.startForegroundService(
                        appContext,
                        createIntent(
                            appContext
                        )
                    )
                } catch (e: ForegroundServiceStartNotAllowedException) {
                    JLog.e(TAG, "start service", e)
                }
            } else {
                ContextCompat.startForegroundService(appContext, createIntent(appContext))
            }
        }

        fun stop(context: Context): Boolean {
            val appContext = context.applicationContext
            // Returns stopService's result, true when a running service was asked to stop.
            return appContext.stopService(createIntent(appContext))
        }

        fun bind(context: Context, connection: ServiceConnection) {
            // BIND_AUTO_CREATE creates the service if needed, so binding alone runs onCreate.
            context.bindService(createIntent(context), connection, Context.BIND_AUTO_CREATE)
        }

        fun unbind(context: Context, connection: ServiceConnection) {
            context.unbindService(connection)
        }
    }

}
