package de.zalriza.android.fritzapptv

import android.content.ComponentName
import android.content.Intent
import box.standin.BoxServer
import client.BoxClient
import client.BoxCredentials
import de.zalriza.android.fritzapptv.main.MainActivity
import de.zalriza.android.fritzapptv.tiles.ChannelDelivery
import de.zalriza.android.fritzapptv.tvdisplay.TvScreenFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File

/** Watching a DVB-C channel: the TV screen starts TvService, which plays the box's stream. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TvPlaybackTest {
    private var service: org.robolectric.android.controller.ServiceController<TvService>? = null

    @After fun stop() {
        service?.destroy()
        BoxServer.stop()
    }

    @Test fun aChannelPlaysFromTheBoxAndHoldsATuner() {
        val box = BoxServer.start(File("stubs/host/box/channels.txt").toPath(), listOf("admin:admin:default"), 49000, 80, 0)
        System.setProperty("tv.ssdp.address", "127.0.0.1:${box.ssdpPort()}")
        AppPreferences.instance.isIntro = true
        AppPreferences.instance.segment = ChannelDelivery.Dvbc
        val activity = launch("tiles") as MainActivity
        // The host's part of binding: the service the TV screen binds to.
        val controller = Robolectric.buildService(TvService::class.java).create().also { service = it }
        shadowOf(activity.application).setComponentNameAndServiceForBindService(
            ComponentName(activity, TvService::class.java), controller.get().onBind(Intent(activity, TvService::class.java)))
        // Frames move the clock only with the test's steps: the screen animates while the channel starts.
        ShadowChoreographer.setPaused(true)
        activity.navigateToDirections(ScreenDirections.toTvScreen("Das Erste HD", ChannelType.TVHD))
        val media = BoxClient.Builder("127.0.0.1", 49000).credentials(BoxCredentials("admin", "admin")).build().media()
        fun usedTuners() = (0 until media.tunerCount).map { media.getTunerInfo(it) }.filter { it.isUsed }
        // Playback starts on the player's threads: wait for it, as long as the machine's load needs.
        waitFor("the tuner", 60) { usedTuners().isNotEmpty() }
        assertTrue(activity.currentFragment is TvScreenFragment)
        assertTrue(TvService.isRunning)
        assertEquals(listOf("Das Erste HD"), usedTuners().map { it.channelName })
    }
}
