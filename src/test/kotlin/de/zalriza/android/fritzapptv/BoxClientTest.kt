package de.zalriza.android.fritzapptv

import box.standin.BoxServer
import client.BoxClient
import client.BoxCredentials
import de.zalriza.efa.api.models.media.StationSearchMode
import de.zalriza.efa.api.models.media.StationSearchState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Logging in to the box and the channel scan, through the app's SOAP client against the box stand-in. */
@RunWith(RobolectricTestRunner::class)
class BoxClientTest {
    private lateinit var box: BoxServer

    @Before fun startBox() {
        box = BoxServer.start(File("stubs/host/box/channels.txt").toPath(), listOf("tv:secret:default", "guest:guest"), 0, 0, 0)
    }

    @After fun stopBox() = BoxServer.stop()

    private fun client(credentials: BoxCredentials?) =
        BoxClient.Builder("127.0.0.1", box.tr064Port()).timeoutMillis(5000).credentials(credentials).build()

    @Test fun theUserListNeedsNoLoginAndMarksTheDefaultUser() {
        // Called with null credentials, so a passing test shows that the user list is answered
        // without a login.
        val users = client(null).core().userList.execute()
        assertEquals(listOf("tv", "guest"), users.map { it.name })
        assertEquals(listOf(true, false), users.map { it.isDefault })
    }

    @Test fun aWrongPasswordIsRefused() {
        try {
            // Reading the property is enough to send the request. Any exception counts as the
            // refusal, so the empty catch is the passing path.
            client(BoxCredentials("tv", "wrong")).media().searchProgress
            fail("the box answered a wrong password")
        } catch (expected: Exception) {
        }
    }

    @Test fun aScanStartsProgressesAndStops() {
        val media = client(BoxCredentials("tv", "secret")).media()
        assertEquals(StationSearchState.ACTIVE, media.setStationSearch(StationSearchMode.START))
        val first = media.searchProgress.getProgress()
        Thread.sleep(1200)
        val later = media.searchProgress
        assertTrue("progress ${later.getProgress()} after $first", later.getProgress() > first)
        assertEquals(StationSearchState.ACTIVE, later.getStationSearchState())
        assertEquals(StationSearchState.INACTIVE, media.setStationSearch(StationSearchMode.STOP))
    }
}
