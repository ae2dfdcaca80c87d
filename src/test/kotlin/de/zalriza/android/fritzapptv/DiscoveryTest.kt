package de.zalriza.android.fritzapptv

import android.os.Looper
import box.standin.BoxServer
import de.zalriza.android.fritzapptv.model.DeviceFinder
import de.zalriza.efa.api.models.finder.UpnpDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Finding boxes: the SSDP search, pointed at the box stand-in by the tv.ssdp.address setting. */
@RunWith(RobolectricTestRunner::class)
class DiscoveryTest {
    @After fun stopBox() = BoxServer.stop()

    /**
     * The callback stores the result in found. The loop idles the main looper so a result posted
     * there gets delivered, and stops after 10 s of wall clock. If nothing arrived by then, the !!
     * below throws and fails the test.
     */
    private fun search(): List<UpnpDevice> {
        var found: List<UpnpDevice>? = null
        DeviceFinder { found = it }.start()
        val end = System.currentTimeMillis() + 10_000
        while (found == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return found!!
    }

    @Test fun theSearchFindsTheBoxAndItsTvServerAtTheBoxAddress() {
        // No user entries are passed, because discovery needs no login.
        val box = BoxServer.start(File("stubs/host/box/channels.txt").toPath(), emptyList(), 0, 0, 0)
        System.setProperty("tv.ssdp.address", "127.0.0.1:${box.ssdpPort()}")
        val found = search()
        assertEquals(DeviceFinder.URNS.toSet(), found.map { it.urn }.toSet())
        assertEquals(setOf("127.0.0.1"), found.map { it.location.host }.toSet())
    }
}
