package de.zalriza.android.fritzapptv

import box.standin.BoxServer
import de.zalriza.android.fritzapptv.tiles.ChannelDelivery
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File

/** Channel tiles: the box is found by SSDP and its m3u lists become the TV and radio tabs, sorted as the menu chooses. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChannelTilesTest {
    @After fun stopBox() = BoxServer.stop()

    @Test fun theBoxListsBecomeTilesWithHdChannelsFirst() {
        val box = BoxServer.start(File("stubs/host/box/channels.txt").toPath(), listOf("admin:admin:default"), 49000, 80, 0)
        System.setProperty("tv.ssdp.address", "127.0.0.1:${box.ssdpPort()}")
        AppPreferences.instance.isIntro = true
        AppPreferences.instance.segment = ChannelDelivery.Dvbc
        launch("tiles")
        assertEquals("127.0.0.1", TvData.instance.dvbcAddress)
        assertEquals(listOf("Das Erste HD", "ZDF HD", "arte HD"), TvData.instance.tvChannels.map { it.getName() })
        assertEquals(setOf("Deutschlandfunk", "Bremen Eins"), TvData.instance.radioChannels.map { it.getName() }.toSet())
        // The menu's sorting entry puts the SD channels first (an open menu asks for frames for ever: paused).
        ShadowChoreographer.setPaused(true)
        clickText("Menu")
        clickText(TvApplication.instance.getString(R.string.action_prio_sd))
        assertEquals(listOf("Das Erste", "ZDF", "arte HD"), TvData.instance.tvChannels.map { it.getName() })
        assertEquals(Priority.PRIO_SD, AppPreferences.instance.channelListSorting)
    }
}
