package de.zalriza.android.fritzapptv

import android.content.ComponentName
import android.content.Intent
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import box.standin.BoxServer
import client.BoxClient
import client.BoxCredentials
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import de.zalriza.android.fritzapptv.main.AudioScreenDialogFragment
import de.zalriza.android.fritzapptv.main.MainActivity
import de.zalriza.android.fritzapptv.main.StreamSelectionState
import de.zalriza.android.fritzapptv.tiles.ChannelDelivery
import de.zalriza.android.fritzapptv.tiles.TilesScreenFragment
import de.zalriza.android.fritzapptv.tvdisplay.TvScreenFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.util.ReflectionHelpers
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import player.standin.ShadowFFmpegJNI
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.net.Socket
import java.time.Duration

/** The jobs of the TV screen and TvService beyond plain playback, against the box and player stand-ins. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TvScreenJobsTest {
    private var service: ServiceController<TvService>? = null
    private val tvData get() = TvData.getInstance()

    @After fun stop() {
        endLaunched()
        service?.destroy()
        tvData.mute = false
        tvData.sleepTimer.setEnabled(false)
        tvData.dvbcCredentials = null
        BoxServer.stop()
    }

    private fun usedTuners(): List<String> {
        val media = BoxClient.Builder("127.0.0.1", 49000).credentials(BoxCredentials("admin", "admin")).build().media()
        return (0 until media.tunerCount).map { media.getTunerInfo(it) }.filter { it.isUsed }.map { it.channelName }
    }

    /**
     * Waits, as long as the machine's load needs (a minute at most), until the player's threads and
     * the box reach [done]; the main looper's clock moves a frame at a time, so no retry or timer of
     * the app comes between.
     */
    private fun waitFor(done: () -> Boolean) = waitFor("the player", 60, ShadowChoreographer.getFrameDelay(), done)

    /** From the app's start: the tiles, then the TV screen for [name] with TvService bound. */
    private fun open(name: String, type: ChannelType = ChannelType.TVHD, beforeTap: () -> Unit = {}): MainActivity {
        AppPreferences.instance.isIntro = true
        AppPreferences.instance.segment = ChannelDelivery.Dvbc
        // Logged in to the box, as the tuner checks need.
        tvData.dvbcCredentials = BoxCredentials("admin", "admin")
        val activity = launch("tiles") as MainActivity
        // The host's part of binding: the service the TV screen binds to.
        val controller = Robolectric.buildService(TvService::class.java).create().also { service = it }
        shadowOf(activity.application).setComponentNameAndServiceForBindService(
            ComponentName(activity, TvService::class.java), controller.get().onBind(Intent(activity, TvService::class.java)))
        beforeTap()
        // The screen animates while a channel starts: frames that moved the clock on their own
        // would reach the app's 10 s start timeout before a start on a busy machine ends.
        ShadowChoreographer.setPaused(true)
        activity.navigateToDirections(ScreenDirections.toTvScreen(name, type))
        return activity
    }

    /** The box on its usual ports; other runs on this machine may hold them for a while. */
    private fun startBox() {
        val end = System.currentTimeMillis() + 180_000
        var box: BoxServer? = null
        while (box == null) {
            try {
                box = BoxServer.start(File("stubs/host/box/channels.txt").toPath(), listOf("admin:admin:default"), 49000, 80, 0)
            } catch (e: BindException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(2000)
            }
        }
        System.setProperty("tv.ssdp.address", "127.0.0.1:${box.ssdpPort()}")
    }

    private fun play(name: String, type: ChannelType = ChannelType.TVHD): MainActivity =
        startBox().let { open(name, type) }.also { waitForPlaying(name) }

    /** Waits until the box streams [name] and the app has taken the stream and plays it. */
    private fun waitForPlaying(name: String) = waitFor { usedTuners() == listOf(name) && service!!.get().isPlaying }

    /** Another device (127.0.0.2) watches the channel on [freq] (with PMT pid [pmt]): it holds a tuner. */
    private fun watchElsewhere(freq: Int, pmt: Int): Socket = Socket().apply {
        bind(InetSocketAddress("127.0.0.2", 0))
        connect(InetSocketAddress("127.0.0.1", 80))
        getOutputStream().write("GET /?freq=$freq&pids=$pmt HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n".toByteArray())
        getInputStream().read()
    }

    /** Lets [seconds] pass on the main looper's clock, a second at a time, the player's threads working between. */
    private fun pass(seconds: Int) = repeat(seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); Thread.sleep(100)
    }

    /** Opens the TV screen's menu (as its overflow button does), taps [text] there and gives the dialog it opens. */
    private fun menu(screen: TvScreenFragment, text: Int): AlertDialog {
        // An open menu asks for frames for ever: they come only as the clock is moved (paused since open()).
        if (!screen.viewModel.controlsVisible) screen.viewModel.toggleControls() // a tap on the picture
        screen.viewModel.setMenuExpanded(true) // the overflow button
        clickText(screen.getString(text))
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun AlertDialog.press(button: Int) {
        getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun View.tree(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: listOf())
    private inline fun <reified T : View> AlertDialog.all(): List<T> = window!!.decorView.tree().filterIsInstance<T>()

    @Test fun notificationActionsSwitchAndStopAndItsTapOpensTheTvScreen() {
        play("Das Erste HD")
        val tv = service!!.get()
        val notification = shadowOf(tv).lastForegroundNotification
        val actions = notification.actions.map { shadowOf(it.actionIntent).savedIntent.action!!.substringAfterLast('.') }
        assertEquals(listOf("PREV", "STOP", "NEXT"), actions)
        fun tap(i: Int) = service!!.withIntent(shadowOf(notification.actions[i].actionIntent).savedIntent).startCommand(0, 1)
        val first = tvData.currentChannel!!
        val next = tvData.getNext(first)!!
        tap(2)
        waitForPlaying(next.getName())
        assertEquals(next, tvData.currentChannel)
        tap(0)
        waitForPlaying(first.getName())
        // The tap on the notification starts the launcher activity afresh: it opens the TV screen.
        val again = Robolectric.buildActivity(MainActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup().also { launched += it }.get()
        waitFor { again.currentFragment is TvScreenFragment }
        // STOP ends playback and the service, and the TV screen closes.
        tap(1)
        waitFor { usedTuners().isEmpty() && again.currentFragment is TilesScreenFragment }
        assertTrue(shadowOf(tv).isStoppedBySelf)
    }

    @Test fun previousNextAndMuteOnTheTvScreen() {
        val activity = play("Das Erste HD")
        val screen = activity.currentFragment as TvScreenFragment
        val first = tvData.currentChannel!!
        screen.viewModel.nextChannel()
        waitForPlaying(tvData.getNext(first)!!.getName())
        assertEquals(tvData.getNext(first), screen.viewModel.currentChannel)
        screen.viewModel.previousChannel()
        waitForPlaying(first.getName())
        assertEquals(first, screen.viewModel.currentChannel)
        screen.viewModel.toggleMute()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(tvData.mute && screen.viewModel.isMuted)
        screen.viewModel.toggleMute()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(tvData.mute)
    }

    @Test @Config(qualifiers = "w1000dp-h450dp-land")
    fun fitModeShowsTheWholePictureOnAWiderScreen() {
        val screen = play("Das Erste HD").currentFragment as TvScreenFragment
        pass(1) // frames lay the screen out
        val picture = screen.surfaceViewSD
        val root = screen.requireView()
        assertTrue(screen.viewModel.isFitMode)
        assertTrue(picture.height <= root.height && picture.width < root.width)
        assertEquals(screen.viewModel.videoAspectRatio, picture.width.toFloat() / picture.height, 0.01f)
    }

    @Test fun noSignalAndBusyTunerShowTheirErrorsAndRetryEvery30Seconds() {
        val media = BoxClient.Builder("127.0.0.1", 49000).credentials(BoxCredentials("admin", "admin")).build().media()
        startBox()
        open("Das Erste HD") { media.setEnabled(false) }
        val tv = service!!.get()
        // The box (DVB-C now off) sends no stream and its tuners are free: no signal.
        waitFor { tv.playerErrorCode() != 0 }
        assertEquals(R.string.error_initchannel, tv.playerErrorCode())
        // Another device holds all four tuners: the retry after 30 s finds the tuner busy.
        media.setEnabled(true)
        val others = listOf(330 to 100, 346 to 300, 354 to 400, 362 to 600).map { (f, p) -> watchElsewhere(f, p) }
        pass(30)
        waitFor { tv.playerErrorCode() == R.string.error_busy }
        assertEquals(4, usedTuners().size)
        // Free again: the next retry plays and clears the error.
        others.forEach { it.close() }
        pass(30)
        waitFor { usedTuners() == listOf("Das Erste HD") && tv.playerErrorCode() == 0 }
    }

    @Test fun watchdogRestartsTheChannelWhenPacketsStop() {
        play("Das Erste HD")
        val tv = service!!.get()
        pass(10)
        val handle = tv.streamHandle
        // The box goes away for a moment: the stream ends and no packets come any more.
        BoxServer.stop()
        pass(20)
        startBox()
        assertEquals(handle, tv.streamHandle)
        // The watchdog checks every second and restarts after 5 s (of the wall clock) without packets.
        repeat(100) { if (tv.streamHandle == handle) pass(1) }
        waitFor { usedTuners() == listOf("Das Erste HD") && tv.streamHandle != handle && tv.isPlaying }
    }

    @Test fun sleepTimerSetOnceWarnsFiveMinutesBeforeAndStopsPlaybackAtItsEnd() {
        val activity = play("Das Erste HD")
        val screen = activity.currentFragment as TvScreenFragment
        val timer = tvData.sleepTimer
        val setup = menu(screen, R.string.button_sleeptimer)
        setup.all<NumberPicker>().first().value = 20
        setup.press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(timer.isEnabled() && timer.getMode() == SleepTimer.Mode.Once)
        assertEquals(20, timer.getRemainingMinutesCeil())
        // The app measures the wall clock: the end is moved rather than waited for.
        timer.setEndTime(System.currentTimeMillis() + 300_000)
        pass(1)
        assertEquals(activity.getString(R.string.toast_sleep_duration, 5), ShadowToast.getTextOfLatestToast())
        timer.setEndTime(System.currentTimeMillis())
        pass(1)
        waitFor { usedTuners().isEmpty() && activity.currentFragment is TilesScreenFragment }
        assertFalse(timer.isEnabled())
    }

    @Test fun sleepTimerSetDailyShowsItsTimeAndIsCancelled() {
        val screen = play("Das Erste HD").currentFragment as TvScreenFragment
        val timer = tvData.sleepTimer
        val setup = menu(screen, R.string.button_sleeptimer)
        setup.all<RadioButton>()[1].performClick()
        setup.all<TimePicker>().single().apply { hour = 7; minute = 5 }
        setup.press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(timer.isEnabled() && timer.getMode() == SleepTimer.Mode.Daily)
        val daily = menu(screen, R.string.button_sleeptimer)
        assertTrue(daily.all<android.widget.TextView>().any { it.text == "07:05" })
        daily.press(DialogInterface.BUTTON_POSITIVE)
        assertFalse(timer.isEnabled())
        // Cancelled: the setup dialog opens again, and playback goes on.
        menu(screen, R.string.button_sleeptimer).all<NumberPicker>().first()
        assertEquals(listOf("Das Erste HD"), usedTuners())
    }

    @Test fun sleepTimerStatesFollowTheTimeLeft() {
        val timer = SleepTimer()
        timer.setMode(SleepTimer.Mode.Once)
        fun at(ms: Long) = timer.apply { setEndTime(System.currentTimeMillis() + ms) }.getState()
        assertEquals(SleepTimer.State.Running, at(600_000))
        assertEquals(SleepTimer.State.Toast, at(299_900))
        assertEquals(SleepTimer.State.Running, at(298_000))
        assertEquals(SleepTimer.State.Alarm, at(-30_000))
        assertEquals(SleepTimer.State.Timeout, at(-61_000))
        timer.setEndTime(System.currentTimeMillis() + 61_000)
        assertEquals(2, timer.getRemainingMinutesCeil())
        assertEquals(1, timer.getRemainingMinutes())
        // Daily: a time of day already past today (a minute ago, whatever the second now) is tomorrow's.
        val past = java.util.Calendar.getInstance().apply { add(java.util.Calendar.MINUTE, -1) }
        timer.setMode(SleepTimer.Mode.Daily)
        timer.setTimeOfDay(past[java.util.Calendar.HOUR_OF_DAY], past[java.util.Calendar.MINUTE])
        assertTrue(timer.dailyTriggerMillis - System.currentTimeMillis() in 23 * 3_600_000L..24 * 3_600_000L)
        assertEquals(SleepTimer.State.Running, timer.getState())
        // The time of day of this minute is the alarm, not tomorrow's.
        val now = java.util.Calendar.getInstance()
        timer.setTimeOfDay(now[java.util.Calendar.HOUR_OF_DAY], now[java.util.Calendar.MINUTE])
        assertEquals(SleepTimer.State.Alarm, timer.getState())
    }

    @Test fun audioAndSubtitleChoiceReachesThePlayerAndIsChosenAgainAtTheNextStart() {
        val screen = play("Das Erste HD").currentFragment as TvScreenFragment
        val tv = service!!.get()
        // The audio button; the dialog lists the stream's tracks (channels.txt: deu,mis,eng | deu,eng).
        screen.findNavController().navigate(R.id.audio)
        waitFor { screen.parentFragmentManager.fragments.any { it is AudioScreenDialogFragment } }
        val dialog = screen.parentFragmentManager.fragments.filterIsInstance<AudioScreenDialogFragment>().single()
        val choice = ViewModelProvider(dialog)[StreamSelectionState::class.java]
        waitFor { choice.audioStreams.isNotEmpty() }
        assertEquals(listOf("deu", "mis", "eng"), choice.audioStreams.map { it.language })
        assertEquals(listOf(-1) + choice.subtitleStreams.map { it.index }, choice.subtitleOptions.map { it.first })
        assertEquals(choice.audioStreams[0].index to -1, choice.audioIndex to choice.subtitleIndex)
        // Taps on English audio and English subtitles, then OK.
        choice.audioIndex = choice.audioStreams[2].index
        choice.subtitleIndex = choice.subtitleStreams[1].index
        choice.applySelection()
        dialog.dismiss()
        fun active() = tv.getAudioStreams()!!.single { it.isActive }.language to tv.getSubtitleStreams()!!.singleOrNull { it.isActive }?.language
        assertEquals("eng" to "eng", active())
        // The choice is kept: the channel's next start selects the same languages.
        screen.viewModel.nextChannel()
        waitForPlaying(screen.viewModel.currentChannel!!.getName())
        screen.viewModel.previousChannel()
        waitFor { usedTuners() == listOf("Das Erste HD") && tv.getAudioStreams()?.any { it.isActive && it.language == "eng" } == true }
        assertEquals("eng" to "eng", active())
    }

    @Test fun audioLatencyIsStoredAndGivenToThePlayerNowAndAtTheNextStart() {
        val activity = play("Das Erste HD")
        val screen = activity.currentFragment as TvScreenFragment
        val tv = service!!.get()
        // Only a bus audio output (a car's sound system) takes a latency: without one the menu has no entry.
        assertFalse(screen.buildMenuItems().any { it.first == R.string.button_audio_latency })
        val bus = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUS).build()
        // A stereo output: the builder leaves the port's channel masks unset.
        ReflectionHelpers.getField<Any>(bus, "mPort").let {
            ReflectionHelpers.setField(it, "mChannelMasks", intArrayOf(AudioFormat.CHANNEL_OUT_STEREO))
            ReflectionHelpers.setField(it, "mChannelIndexMasks", intArrayOf())
        }
        listOf(activity, activity.application, tv).forEach { shadowOf(it.getSystemService(AudioManager::class.java)).addOutputDevice(bus, true) }
        val dialog = menu(screen, R.string.button_audio_latency)
        dialog.all<SeekBar>().single().progress = 4
        shadowOf(Looper.getMainLooper()).idle()
        dialog.press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(200, AppPreferences.instance.audioLatency)
        assertEquals(200, ShadowFFmpegJNI.audioLatency(tv.streamHandle))
        screen.viewModel.nextChannel()
        waitForPlaying(screen.viewModel.currentChannel!!.getName())
        assertEquals(200, ShadowFFmpegJNI.audioLatency(tv.streamHandle))
        // Cancel puts back the latency the dialog found.
        val again = menu(screen, R.string.button_audio_latency)
        again.all<SeekBar>().single().progress = 10
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(500, ShadowFFmpegJNI.audioLatency(tv.streamHandle))
        again.press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(200, AppPreferences.instance.audioLatency)
        assertEquals(200, ShadowFFmpegJNI.audioLatency(tv.streamHandle))
    }

    @Test fun pictureInPictureControlsReachTheTvScreenAndOnlyBackgroundPlayKeepsPlayingAfterStop() {
        val activity = play("Das Erste HD")
        val controller = launched.last() as ActivityController<*>
        val screen = activity.currentFragment as TvScreenFragment
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        // Home pressed: the TV screen goes into its picture-in-picture window.
        controller.userLeaving()
        assertTrue(activity.isInPictureInPictureMode)
        // The window's buttons broadcast tv_control: 5 next, 4 previous, 6 mute.
        fun control(type: Int) {
            activity.sendBroadcast(Intent("tv_control").setPackage(activity.packageName).putExtra("control_type", type))
            shadowOf(Looper.getMainLooper()).idle()
        }
        val first = tvData.currentChannel!!
        control(5)
        waitForPlaying(tvData.getNext(first)!!.getName())
        assertEquals(tvData.getNext(first), screen.viewModel.currentChannel)
        control(4)
        waitForPlaying(first.getName())
        control(6)
        assertTrue(tvData.mute)
        // Stopped outside the window with background play on (the default), the service plays on.
        controller.pause().stop()
        pass(3)
        assertEquals(listOf(first.getName()), usedTuners())
        assertTrue(TvService.isRunning)
        // With background play and picture-in-picture off, a stop ends playback.
        controller.restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
        AppPreferences.instance.isBackgroundMode = false
        AppPreferences.instance.isPictureInPicture = false
        controller.pause().stop()
        waitFor { usedTuners().isEmpty() }
    }
}
