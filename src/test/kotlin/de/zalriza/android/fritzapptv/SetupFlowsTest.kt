package de.zalriza.android.fritzapptv

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import box.standin.BoxServer
import client.BoxClient
import client.BoxCredentials
import de.zalriza.android.fritzapptv.main.MainActivity
import de.zalriza.android.fritzapptv.main.OnboardingActivity
import de.zalriza.android.fritzapptv.main.ScanCompleteScreenFragment
import de.zalriza.android.fritzapptv.main.ScanningScreenFragment
import de.zalriza.android.fritzapptv.main.SearchDeviceScreenFragment
import de.zalriza.android.fritzapptv.model.NetworkState
import de.zalriza.android.fritzapptv.model.TvUpnpDevice
import de.zalriza.android.fritzapptv.tiles.ChannelDelivery
import de.zalriza.android.fritzapptv.tiles.TilesScreenFragment
import de.zalriza.android.fritzapptv.tiles.TilesViewModel
import de.zalriza.efa.api.models.media.StationSearchState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.net.DatagramSocket
import java.net.InetAddress

/** First run and setup: onboarding, the state screens, DVB-C activation, login and the channel scan, against the box stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SetupFlowsTest {
    private companion object {
        const val BOX = "127.0.0.9"
    }
    private val app = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Runs after every test, so the next server can bind the same ports.
     */
    @After fun end() {
        endLaunched()
        BoxServer.stop()
    }

    /**
     * The box on its usual ports with the sample channel file and [settings] over it; users tv (default) and guest.
     * It serves on a loopback address of its own, so that boxes of other runs on this machine don't stand in its way.
     */
    private fun box(vararg settings: String) {
        // A fresh file per call, removed when the JVM exits.
        val file = File.createTempFile("box", ".txt").apply { deleteOnExit() }
        file.writeText(File("stubs/host/box/channels.txt").readText() + (listOf("address = $BOX") + settings).joinToString("\n", "\n"))
        // Users are written name:password, with "default" marking tv; the third port is 0, and the
        // SSDP port actually used is read back from ssdpPort() on the next line.
        val box = BoxServer.start(file.toPath(), listOf("tv:secret:default", "guest:guest"), 49000, 80, 0)
        System.setProperty("tv.ssdp.address", "$BOX:${box.ssdpPort()}")
    }

    /** An onboarded install that chose DVB-C, started from the launcher. */
    private fun home(credentials: BoxCredentials? = null): MainActivity {
        AppPreferences.instance.isIntro = true
        AppPreferences.instance.segment = ChannelDelivery.Dvbc
        // Null by default: no stored login, so starting a scan leads to the login screen.
        TvData.instance.dvbcCredentials = credentials
        return launch("setup") as MainActivity
    }

    /** The box's station search as the app's client reads it. */
    private fun search() = BoxClient.Builder(BOX, 49000).credentials(BoxCredentials("tv", "secret")).build().media().searchProgress

    /** The home screen's view model; null while another screen shows. */
    private fun tiles(activity: MainActivity) =
        (activity.currentFragment as? TilesScreenFragment)?.let { ViewModelProvider(it)[TilesViewModel::class.java] }

    @Test fun theOnboardingEndsOnTheHomeScreen() {
        box()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        giveDeviceState(app)
        // Added to launched so endLaunched() in teardown ends it too.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { launched += it }
        // A fresh install (intro not yet done) makes MainActivity start the onboarding; peek
        // leaves the intent queued for nextStartedActivity below.
        waitFor("the onboarding") { shadowOf(main.get()).peekNextStartedActivity() != null }
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, shadowOf(main.get()).nextStartedActivity)
            .also { launched += it }
        // MainActivity is paused and stopped while the onboarding is in front, and restarted once
        // it finishes.
        main.pause().stop()
        onboarding.setup()
        shadowOf(onboarding.get().application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        onboarding.get().findViewById<Button>(R.id.button_next)!!.performClick()
        onboarding.get().findViewById<Button>(R.id.button_finish)!!.performClick()
        // Runs the queued main-thread work, so the finish from the last button takes effect before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(onboarding.get().isFinishing)
        main.restart().resume()
        waitFor("the channels") { TvData.instance.hasChannels() }
        assertTrue(main.get().currentFragment is TilesScreenFragment)
        // Index 0: no state screen covers the TV list.
        assertEquals(0, tiles(main.get())!!.getTvListIndex())
    }

    @Test fun theStateScreenFollowsTheSituationFirstMatchWinning() {
        System.setProperty("tv.ssdp.address", "127.0.0.1:9") // no box answers
        shadowOf(Looper.getMainLooper()).idle() // the start's network state
        val data = TvData.instance
        data.connected = NetworkState.Offline
        // A view model of its own, not tied to any fragment, so only this test's calls move its
        // indices.
        val tiles = TilesViewModel()
        // Each call clears both indices and recomputes them, so the pair shows only the screen the
        // current state picks.
        fun choice(): Pair<Int, Int> {
            tiles.resetIndices()
            tiles.updateEmptyStateScreen(app)
            return tiles.getTvListIndex() to tiles.getRadioListIndex()
        }
        // The checks run in priority order: each step clears the condition that decided the step
        // before, so the next rule down wins. The order is onboarding, then permission, then
        // network, then search, then box, then DVB-C, then scan.
        assertEquals(R.id.onboarding_activity to 0, choice())
        AppPreferences.instance.isIntro = true
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        notifications.setNotificationsEnabled(false)
        assertEquals(R.id.noPermission to 0, choice())
        notifications.setNotificationsEnabled(true)
        assertEquals(R.id.noWlan to 0, choice())
        data.connected = NetworkState.Mobile
        // Mobile data moves the no-Wi-Fi screen from the TV list to the radio list.
        assertEquals(0 to R.id.noWlan, choice())
        data.connected = NetworkState.Lan // starts the search for the box
        assertEquals(R.id.searchDeviceScreen to 0, choice())
        waitFor("the search's end") { !data.waiting }
        assertEquals(0 to R.id.noDevicesScreen, choice())
        data.dvbcAddress = BOX
        assertEquals(0 to R.id.noDvbcScreen, choice())
        data.canChannelScan = true
        // Scanning is possible but no TV device is known yet, which picks the activate-DVB-C
        // screen.
        assertEquals(0 to R.id.activateDvbc, choice())
        data.dvbcDevice.tvDevice = TvUpnpDevice(host = BOX)
        assertEquals(0 to R.id.startScanScreen, choice())
        data.canChannelScan = false
        assertEquals(0 to R.id.noChannelsScreen, choice())
        data.channelScanActive = true
        assertEquals(R.id.scanningScreen to 0, choice())
    }

    @Test fun aBoxWithoutTunersShowsNoDvbcWithTheTextForItsCableModel() {
        box("tuners = 0")
        val activity = home()
        waitFor("no DVB-C") { tiles(activity)?.getRadioListIndex() == R.id.noDvbcScreen }
        // The expected text is the resource formatted with the model name the app is expected to
        // show for this box.
        waitFor("the cable text") { shows(activity.getString(R.string.message_no_dvbc_cable, "Box 6690 Cable")) }
    }

    @Test fun searchAgainShowsTheSearchingScreenWhileTheSearchRuns() {
        // Port 0 makes the system pick a free port; requests sent there are never answered, so
        // every search ends without a box.
        val silent = DatagramSocket(0, InetAddress.getByName("127.0.0.1")) // the search's address: nobody answers
        System.setProperty("tv.ssdp.address", "127.0.0.1:${silent.localPort}")
        val activity = home()
        waitFor("no box") { tiles(activity)?.getRadioListIndex() == R.id.noDevicesScreen }
        val started = mutableListOf<Class<*>>()
        // Records every fragment that starts, nested ones included since the last argument is
        // true, because the searching screen may show only briefly before no-box returns and could
        // be missed by checking currentFragment at one moment.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentStarted(fm: FragmentManager, f: Fragment) { started += f.javaClass }
        }, true)
        clickText(activity.getString(R.string.button_search))
        waitFor("the searching screen") { SearchDeviceScreenFragment::class.java in started }
        waitFor("no box again") { tiles(activity)?.getRadioListIndex() == R.id.noDevicesScreen }
        silent.close()
    }

    @Test fun aBoxWithoutChannelSearchAndListsShowsNoChannels() {
        // The box can neither search nor has a scanned list, which leads to the no-channels
        // screen.
        box("channelSearch = false", "scanned = false")
        val activity = home()
        waitFor("no channels") { tiles(activity)?.getRadioListIndex() == R.id.noChannelsScreen }
        waitFor("its text") { shows(activity.getString(R.string.header_no_channels)) }
    }

    @Test fun activatingDvbcWaitsForTheBoxRestartAndReachesTheScan() {
        // DVB-C is off and searchOnEnable lets the box begin its station search once it is
        // switched on.
        box("dvbcEnabled = false", "scanned = false", "searchOnEnable = true")
        // Stored credentials let activation go ahead without the login screen.
        val activity = home(BoxCredentials("tv", "secret"))
        waitFor("activate DVB-C") { tiles(activity)?.getRadioListIndex() == R.id.activateDvbc }
        // The booting screen's indicator spins for ever: frames come only as the clock is moved.
        ShadowChoreographer.setPaused(true)
        clickText(activity.getString(R.string.button_activate_dvbc))
        waitFor("the box's search") { search().getStationSearchState() == StationSearchState.ACTIVE }
        // the box restarts: the phone's Wi-Fi goes and comes back
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // Tells every registered network callback that the active network is gone; giveDeviceState
        // then brings the network back, as the box's restart does for the phone's Wi-Fi.
        shadowOf(cm).networkCallbacks.forEach { it.onLost(cm.activeNetwork!!) }
        giveDeviceState(app)
        waitFor("the scan") { activity.currentFragment is ScanningScreenFragment }
    }

    @Test fun theLoginAcceptsTheRightPasswordAndRefusesAWrongOne() {
        box("scanned = false")
        // No stored login, so starting the scan must ask for the password.
        val activity = home()
        waitFor("start scan") { tiles(activity)?.getRadioListIndex() == R.id.startScanScreen }
        clickText(activity.getString(R.string.button_start_channel_search))
        waitFor("the login") { shows(activity.getString(R.string.box_login_hint_fritz_box_password)) }
        enterText("wrong")
        clickText(activity.getString(R.string.box_login_button_login))
        waitFor("the refusal") { shows(activity.getString(R.string.box_login_error_input_incorrect)) }
        enterText("secret")
        clickText(activity.getString(R.string.box_login_button_login))
        waitFor("the scan") { activity.currentFragment is ScanningScreenFragment }
        // The username is the box's default user from box(), and the password is the one that
        // succeeded.
        assertEquals("tv" to "secret", TvData.instance.dvbcCredentials!!.let { it.username to it.password })
    }

    @Test fun aScanRunsToCompleteAndTheChannelListsLoad() {
        box("scanned = false", "searchRate = 50")
        val activity = home(BoxCredentials("tv", "secret"))
        waitFor("start scan") { tiles(activity)?.getRadioListIndex() == R.id.startScanScreen }
        clickText(activity.getString(R.string.button_start_channel_search))
        // A 30 s limit, longer than the other waits, because the scan must run on the box until it
        // ends.
        waitFor("the scan's end", 30) { activity.currentFragment is ScanCompleteScreenFragment }
        clickText(activity.getString(R.string.button_show_channels))
        waitFor("the lists") { activity.currentFragment is TilesScreenFragment && TvData.instance.hasChannels() }
        assertEquals(0, tiles(activity)!!.getRadioListIndex())
    }

    @Test fun aRunningScanCanBeCancelled() {
        box("scanned = false")
        val activity = home(BoxCredentials("tv", "secret"))
        waitFor("start scan") { tiles(activity)?.getRadioListIndex() == R.id.startScanScreen }
        clickText(activity.getString(R.string.button_start_channel_search))
        waitFor("the scan") { activity.currentFragment is ScanningScreenFragment && search().getStationSearchState() == StationSearchState.ACTIVE }
        TvData.instance.channelScanActive = true // as a start during the box's scan finds it
        // Two taps on the cancel label are needed before the start-scan screen returns.
        clickText(activity.getString(R.string.label_cancel))
        clickText(activity.getString(R.string.label_cancel))
        waitFor("start scan again") { tiles(activity)?.getRadioListIndex() == R.id.startScanScreen }
        // Cancelling must stop the box's search as well as clear the app's flag.
        assertEquals(StationSearchState.INACTIVE, search().getStationSearchState())
        assertFalse(TvData.instance.channelScanActive)
    }
}
