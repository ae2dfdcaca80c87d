package de.zalriza.android.fritzapptv

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.test.platform.app.InstrumentationRegistry
import box.standin.BoxServer
import de.zalriza.android.fritzapptv.epglist.EpgListActivity
import de.zalriza.android.fritzapptv.epglist.EpgListViewModel
import de.zalriza.android.fritzapptv.epgpager.EpgPagerScreenActivity
import de.zalriza.android.fritzapptv.main.MainActivity
import de.zalriza.android.fritzapptv.tiles.ChannelDelivery
import de.zalriza.android.fritzapptv.tvdisplay.TvScreenFragment
import de.zalriza.android.fritzapptv.tvdisplay.TvScreenFragmentDirections
import de.zalriza.android.fritzapptv.util.AudioChannelLayouts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.TimeUnit

/** The programme guide: the EPG grid, the programme pager and the per-channel list, from the box's streams. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EpgGuideTest {
    private lateinit var main: MainActivity
    /**
     * Set only by the pager test. It stays null elsewhere, so teardown skips it.
     */
    private var service: org.robolectric.android.controller.ServiceController<TvService>? = null

    @Before fun startApp() {
        val box = BoxServer.start(File("stubs/host/box/channels.txt").toPath(), listOf("admin:admin:default"), 49000, 80, 0)
        System.setProperty("tv.ssdp.address", "127.0.0.1:${box.ssdpPort()}")
        AppPreferences.instance.isIntro = true
        AppPreferences.instance.segment = ChannelDelivery.Dvbc
        main = launch("epg") as MainActivity
    }

    @After fun stopBox() {
        service?.destroy()
        // TvData.instance outlives a single test, so its EPG would otherwise carry into the next
        // one.
        TvData.instance.cleanEpg()
        BoxServer.stop()
    }

    /** Lets the main looper run what the app's background threads hand back. */
    private fun idle() = repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    /**
     * Asserts that the next activity started by from is cls, builds it from that same intent so
     * the extras arrive, and idles so its loads land.
     */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    /** The EPG of one channel as the player reads it from the channel's stream. */
    private fun readEpg(name: String, type: ChannelType): EpgChannel {
        // The channel is looked up in the EPG built by buildEpg(0) and, with the same first
        // argument, in getChannel for its stream URL. The entries the decoder reads from that
        // stream are added to the EpgChannel, and naStop then releases the handle.
        val channel = TvData.instance.buildEpg(0)!!.findChannel(name, type)!!
        val handle = AudioChannelLayouts.initDecoder(TvData.instance.getChannel(0, name)!!.getUrl(), 3)
        channel.addEntries(FFmpegJNI.naGetEPGEntryList(handle))
        FFmpegJNI.naStop(handle)
        return channel
    }

    @Test fun theGridShowsTheProgrammesOfEachChannelAndATapOpensThePager() {
        main.navigateTo(R.id.epgScreen)
        idle()
        val fragment = main.currentFragment as EpgScreenFragment
        // createViewModel is not reachable from here, so it is made accessible and invoked by
        // reflection. Its gridViewModel holds the rows.
        val grid = fragment.javaClass.getDeclaredMethod("createViewModel").let { it.isAccessible = true; it.invoke(fragment) as EpgScreenModel }.gridViewModel
        // Each row's events are read under a lock on the row's tag. distinct drops repeated
        // episode names.
        fun titles() = grid.channels.associate { s -> s.channelName to synchronized(s.tag) { s.events.map { it.episodeName }.distinct() } }
        // Each channel is tuned for 8 s of the main looper's clock in turn.
        val end = System.currentTimeMillis() + 60_000
        while (titles().values.any { it.isEmpty() } && System.currentTimeMillis() < end) {
            // idleFor advances the looper clock one second at a time, which drives the 8 s tuning
            // turns. The sleep lets background threads deliver. After 60 s of wall clock the wait
            // ends, and the assertion shows which rows are still empty.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); Thread.sleep(200)
        }
        assertEquals(mapOf(
            "Das Erste HD" to setOf("Tagesschau", "Tatort am Hafen", "Wetter und Welt", "Musikantenabend"),
            "ZDF HD" to setOf("heute journal", "Der Fernsehfilm"),
            "arte HD" to setOf("Reise durch die Alpen", "Kurzfilmabend")), titles().mapValues { it.value.toSet() })
        // Drawing lays out the programmes; a tap on one opens the pager on it.
        val v = main.window.decorView
        // Drawing into a throwaway bitmap runs layout, which sets the bounds the tap below relies
        // on.
        v.draw(Canvas(Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)))
        val row = grid.channels[1]
        // The first event of the second row that has bounds is chosen.
        val program = synchronized(row.tag) { row.events.first { it.bounds != null } }
        // The channel column width and the timeline height are added to the programme's and the
        // row's bounds to form the tap point.
        grid.handleTapAt(Offset((program.bounds!!.centerX() + grid.channelWidth).toFloat(), (row.bounds!!.centerY() + grid.timelineHeight).toFloat()))
        idle()
        val pager = follow(main, EpgPagerScreenActivity::class.java)
        assertEquals(program, pager.viewModel.getProgramAt(pager.viewModel.pagerState.currentPage))
    }

    @Test fun thePagersPlayOpensTheTvScreen() {
        val events = readEpg("ZDF HD", ChannelType.TVHD).getEvents()
        val program = events[1]
        val pager = Robolectric.buildActivity(EpgPagerScreenActivity::class.java, Intent(main, EpgPagerScreenActivity::class.java)
            .putExtras(EpgDirections.toEpgPagerScreen("ZDF HD", ChannelType.TVHD, program.hashCode()).arguments)).setup().get()
        idle()
        assertEquals(program, pager.viewModel.getProgramAt(pager.viewModel.pagerState.currentPage))
        // The chevrons go down and up the channel list, back to ZDF.
        pager.viewModel.selectNextChannel()
        // arte HD follows ZDF HD in the channel order, so next and then previous return to ZDF HD.
        assertEquals("arte HD", pager.viewModel.channel!!.getName())
        pager.viewModel.selectPreviousChannel()
        assertEquals("ZDF HD", pager.viewModel.channel!!.getName())
        // The host's part of binding: the service the TV screen binds to, created once the screen is chosen.
        val controller = Robolectric.buildService(TvService::class.java).also { service = it }
        // Registering the binder makes a bindService for TvService in this application get this
        // service's binder.
        shadowOf(main.application).setComponentNameAndServiceForBindService(
            ComponentName(main, TvService::class.java), controller.get().onBind(Intent(main, TvService::class.java)))
        pager.viewModel.launchMainActivity(pager)
        // The intent the pager started is handed to the existing MainActivity through onNewIntent
        // rather than starting a new activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shadowOf(pager).nextStartedActivity)
        controller.create()
        idle()
        val tv = main.currentFragment as TvScreenFragment
        assertEquals("ZDF HD", tv.requireArguments().getString("name"))
        // The TV screen names the programme running now, from the EPG read.
        val now = System.currentTimeMillis()
        assertEquals(events.first { now >= it.startTime && now < it.endTime }.title, tv.viewModel.title)
    }

    @Test fun theListShowsOneChannelsProgrammes() {
        val channel = readEpg("arte HD", ChannelType.TVHD)
        main.currentFragment!!.findNavController().navigate(TvScreenFragmentDirections.epgList(ChannelType.TVHD, "arte HD"))
        val list = follow(main, EpgListActivity::class.java)
        // Items with isIndexUnset are left out, so only the channel's programmes are compared.
        val items = ViewModelProvider(list)[EpgListViewModel::class.java].items.filterNot { it.isIndexUnset }
        // The list shows the same titles, in the same order, as the EPG read from the stream.
        assertEquals(channel.getEvents().map { it.title }, items.map { it.title })
        assertEquals(setOf("Reise durch die Alpen", "Kurzfilmabend"), items.map { it.title }.toSet())
    }
}
