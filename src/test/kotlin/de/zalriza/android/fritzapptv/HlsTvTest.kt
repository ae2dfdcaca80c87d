package de.zalriza.android.fritzapptv

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import androidx.media3.common.Player
import de.zalriza.android.fritzapptv.hls.HlsTvScreenFragment
import de.zalriza.android.fritzapptv.hls.HlsTvService
import de.zalriza.android.fritzapptv.main.MainActivity
import de.zalriza.android.fritzapptv.tiles.ChannelDelivery
import de.zalriza.android.fritzapptv.tiles.TilesScreenFragment
import hls.standin.HlsHost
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Online TV: the TV app's web host (its stand-in) gives the segment's tiles; a tile plays through media3 in HlsTvService. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HlsTvTest {
    private val names = listOf("Das Erste", "ZDF", "arte", "3sat")
    private var service: ServiceController<HlsTvService>? = null

    @After fun end() {
        endLaunched()
        service?.destroy()
        HlsHost.stop()
        System.setProperty(TvData.APP_HOST_PROPERTY, "127.0.0.1:9")
    }

    /** From the app's start, onboarded, on the Online TV segment, with no box; the web host runs unless [host] is false. */
    private fun home(host: Boolean = true): MainActivity {
        if (host) AppMain.startAppHost()
        System.setProperty("tv.ssdp.address", "127.0.0.1:9")
        AppPreferences.instance.isIntro = true
        AppPreferences.instance.segment = ChannelDelivery.Hls
        return launch("hls") as MainActivity
    }

    /** The home screen, then a tap on the tile [name], with HlsTvService bound (the host's part of binding). */
    private fun play(name: String): MainActivity {
        val activity = home()
        val controller = Robolectric.buildService(HlsTvService::class.java).create().also { service = it }
        shadowOf(activity.application).setComponentNameAndServiceForBindService(
            ComponentName(activity, HlsTvService::class.java), controller.get().onBind(Intent(activity, HlsTvService::class.java)))
        waitFor("the tile") { shows(name) }
        // Frames move the clock only as the test does: the service's retries are timed on it.
        ShadowChoreographer.setPaused(true)
        tapText(name)
        // The clock stands until the screen is there: the service's retries run on it from the start.
        waitFor("the Online TV screen", step = Duration.ZERO) { activity.currentFragment is HlsTvScreenFragment }
        return activity
    }

    /** media3 plays [name]'s stream: ready, playing, on the channel's URL. */
    private fun waitForPlaying(name: String) {
        val channel = TvData.instance.hlsChannels.single { it.name == name }
        val player = service!!.get().getPlayer()!!
        waitFor("$name playing", 60, Duration.ofMillis(10)) {
            player.playbackState == Player.STATE_READY && player.isPlaying &&
                player.currentMediaItem?.localConfiguration?.uri.toString() == channel.uri
        }
    }

    @Test fun theWebHostsListBecomesTilesAndATilePlaysThroughMedia3WithPreviousAndNextWrapping() {
        val activity = play("Das Erste")
        assertEquals(names, TvData.instance.hlsChannels.map { it.name })
        waitForPlaying("Das Erste")
        assertTrue(shows("Das Erste"))
        val tv = service!!.get()
        tv.playPrevious()
        assertEquals("3sat", tv.getChannel()!!.name)
        tv.playNext()
        assertEquals("Das Erste", tv.getChannel()!!.name)
        tv.playNext()
        waitForPlaying("ZDF")
        assertTrue(activity.currentFragment is HlsTvScreenFragment)
    }

    @Test fun withTheWebHostUnreachableTheSegmentStaysEmpty() {
        val activity = home(host = false)
        waitFor("the home screen") { activity.currentFragment is TilesScreenFragment }
        assertTrue(TvData.instance.hlsChannels.isEmpty())
        assertFalse(activity.isFinishing)
    }

    @Test fun notificationActionsSwitchAndStopAndItsTapOpensTheScreen() {
        play("Das Erste")
        waitForPlaying("Das Erste")
        val tv = service!!.get()
        val notification = shadowOf(tv).lastForegroundNotification
        val actions = notification.actions.map { shadowOf(it.actionIntent).savedIntent.action!!.substringAfterLast('.') }
        assertEquals(listOf("PREV", "STOP", "NEXT"), actions)
        fun tap(i: Int) = service!!.withIntent(shadowOf(notification.actions[i].actionIntent).savedIntent).startCommand(0, 1)
        tap(2)
        waitForPlaying("ZDF")
        tap(0)
        waitForPlaying("Das Erste")
        // The tap on the notification starts the launcher activity afresh: it opens the Online TV screen.
        val again = Robolectric.buildActivity(MainActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup().also { launched += it }.get()
        waitFor("the Online TV screen") { again.currentFragment is HlsTvScreenFragment }
        tap(1)
        assertTrue(shadowOf(tv).isStoppedBySelf)
    }

    @Test fun aFailingStreamIsRetriedEvery2_5SecondsAndShowsItsErrorFromTheFourthRetry() {
        val activity = play("3sat")
        val screen = activity.currentFragment as HlsTvScreenFragment
        val start = SystemClock.uptimeMillis()
        while (screen.viewModel.getMessage().isEmpty() && SystemClock.uptimeMillis() - start < 15_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10)
        }
        // A retry every 2.5 s of the clock: the 4th, 10 s after the start, shows the error (the 3rd would at 7.5 s).
        assertTrue("${SystemClock.uptimeMillis() - start} ms", SystemClock.uptimeMillis() - start in 9_500..10_500)
        waitFor("the message") { shows(activity.getString(R.string.error_play_hls)) }
    }

    @Test fun pictureInPictureControlsReachTheScreen() {
        val activity = play("Das Erste")
        waitForPlaying("Das Erste")
        val controller = launched.last() as ActivityController<*>
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        controller.userLeaving()
        assertTrue(activity.isInPictureInPictureMode)
        // The window's buttons broadcast tv_control: 5 next, 4 previous, 6 mute.
        fun control(type: Int) = activity.sendBroadcast(Intent("tv_control").setPackage(activity.packageName).putExtra("control_type", type))
        control(5)
        waitForPlaying("ZDF")
        control(4)
        waitForPlaying("Das Erste")
        control(6)
        waitFor("muted") { (activity.currentFragment as HlsTvScreenFragment).viewModel.isMuted() }
    }

    @Test fun theSleepTimerWarnsThenStopsPlaybackAndClosesTheScreen() {
        val activity = play("Das Erste")
        waitForPlaying("Das Erste")
        val timer = TvData.instance.sleepTimer.apply { setMode(SleepTimer.Mode.Once) }
        // The app measures the wall clock: the end is moved rather than waited for.
        timer.setEndTime(System.currentTimeMillis() + 300_000)
        timer.setEnabled(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(activity.getString(R.string.toast_sleep_duration, 5), ShadowToast.getTextOfLatestToast())
        timer.setEndTime(System.currentTimeMillis())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor("the home screen") { activity.currentFragment is TilesScreenFragment }
        assertFalse(timer.isEnabled() || service!!.get().getPlayer()!!.isPlaying)
        // The stopped player plays again when a channel is chosen.
        service!!.get().setChannel(TvData.instance.hlsChannels.single { it.name == "ZDF" })
        waitForPlaying("ZDF")
    }

    @Test fun onlyBackgroundPlayKeepsPlayingAfterTheScreenStops() {
        AppPreferences.instance.isPictureInPicture = false
        val activity = play("Das Erste")
        waitForPlaying("Das Erste")
        val controller = launched.last() as ActivityController<*>
        val player = service!!.get().getPlayer()!!
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(player.isPlaying)
        controller.restart().resume()
        waitFor("the screen bound again") { (activity.currentFragment as HlsTvScreenFragment).viewModel.getService() != null }
        AppPreferences.instance.isBackgroundMode = false
        controller.pause().stop()
        waitFor("the player's stop") { !player.isPlaying }
    }
}
