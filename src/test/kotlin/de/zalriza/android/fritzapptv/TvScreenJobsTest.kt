package de.zalriza.android.fritzapptv

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import box.standin.BoxServer
import client.BoxClient
import client.BoxCredentials
import de.zalriza.android.fritzapptv.main.MainActivity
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
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The jobs of the TV screen and TvService beyond plain playback, against the box and player stand-ins. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TvScreenJobsTest {
    private var service: ServiceController<TvService>? = null
    private val tvData get() = TvData.getInstance()

    @After fun stop() {
        service?.destroy()
        tvData.mute = false
        BoxServer.stop()
    }

    private fun usedTuners(): List<String> {
        val media = BoxClient.Builder("127.0.0.1", 49000).credentials(BoxCredentials("admin", "admin")).build().media()
        return (0 until media.tunerCount).map { media.getTunerInfo(it) }.filter { it.isUsed }.map { it.channelName }
    }

    /** Idles the main looper while the player's threads work, until [done] or 20 s. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        do {
            repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        } while (!done() && System.currentTimeMillis() < end)
    }

    /** From the app's start: the tiles, then the TV screen playing [name] through TvService. */
    private fun play(name: String, type: ChannelType = ChannelType.TVHD): MainActivity {
        val box = BoxServer.start(File("stubs/host/box/channels.txt").toPath(), listOf("admin:admin:default"), 49000, 80, 0)
        System.setProperty("tv.ssdp.address", "127.0.0.1:${box.ssdpPort()}")
        AppPreferences.instance.isIntro = true
        AppPreferences.instance.segment = ChannelDelivery.Dvbc
        val activity = launch("tiles") as MainActivity
        // The host's part of binding: the service the TV screen binds to.
        val controller = Robolectric.buildService(TvService::class.java).create().also { service = it }
        shadowOf(activity.application).setComponentNameAndServiceForBindService(
            ComponentName(activity, TvService::class.java), controller.get().onBind(Intent(activity, TvService::class.java)))
        activity.navigateToDirections(ScreenDirections.toTvScreen(name, type))
        waitFor { usedTuners() == listOf(name) }
        assertEquals(listOf(name), usedTuners())
        return activity
    }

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
        waitFor { usedTuners() == listOf(next.getName()) }
        assertEquals(next, tvData.currentChannel)
        assertEquals(listOf(next.getName()), usedTuners())
        tap(0)
        waitFor { usedTuners() == listOf(first.getName()) }
        assertEquals(listOf(first.getName()), usedTuners())
        // The tap on the notification starts the launcher activity afresh: it opens the TV screen.
        val again = Robolectric.buildActivity(MainActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(again.currentFragment is TvScreenFragment)
        // STOP ends playback and the service, and the TV screen closes.
        tap(1)
        waitFor { usedTuners().isEmpty() }
        assertTrue(usedTuners().isEmpty())
        assertTrue(shadowOf(tv).isStoppedBySelf)
        assertTrue(again.currentFragment is TilesScreenFragment)
    }

    @Test fun previousNextAndMuteOnTheTvScreen() {
        val activity = play("Das Erste HD")
        val screen = activity.currentFragment as TvScreenFragment
        val first = tvData.currentChannel!!
        screen.viewModel.nextChannel()
        waitFor { usedTuners() == listOf(tvData.getNext(first)!!.getName()) }
        assertEquals(tvData.getNext(first), screen.viewModel.currentChannel)
        screen.viewModel.previousChannel()
        waitFor { usedTuners() == listOf(first.getName()) }
        assertEquals(first, screen.viewModel.currentChannel)
        screen.viewModel.toggleMute()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(tvData.mute && screen.viewModel.isMuted)
        screen.viewModel.toggleMute()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(tvData.mute)
    }
}
