package de.zalriza.android.fritzapptv

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import box.standin.BoxServer
import de.zalriza.android.fritzapptv.editfavorites.ChannelItem
import de.zalriza.android.fritzapptv.editfavorites.EditFavoritesScreenActivity
import de.zalriza.android.fritzapptv.editfavorites.EditFavoritesViewModel
import de.zalriza.android.fritzapptv.main.MainActivity
import de.zalriza.android.fritzapptv.tiles.ChannelDelivery
import de.zalriza.android.fritzapptv.tiles.TilesScreenFragment
import de.zalriza.android.fritzapptv.tiles.TilesViewModel
import java.time.Duration
import org.burnoutcrew.reorderable.ItemPosition
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Editing favourites: marked on the edit screen, reordered by drag and drop, saved on back. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp") // tall enough for the edit screen's radio tiles
class FavoritesTest {
    @After fun stopBox() = BoxServer.stop()

    private fun idle(frames: Int = 10) = repeat(frames) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
    private fun composeRoot(v: View): ViewRootForTest? = v as? ViewRootForTest
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { composeRoot(g.getChildAt(it)) } }
    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }

    /** The shown texts starting with [text], top to bottom, left to right. */
    private fun texts(a: Activity, text: String = "") = nodes(composeRoot(a.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
        .filter { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text.startsWith(text) } == true && n.boundsInRoot.width > 0 }
        .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))

    /** Drags the tile labelled [from] by its handle (top start) to the right, until its end is well past the end of the tile labelled [to]. */
    private fun drag(a: Activity, from: String, to: String) {
        val root = composeRoot(a.window.decorView)!!
        val (handle, past) = with(root.density) { 14.dp.toPx() to 40.dp.toPx() }
        val fromTile = texts(a, from)[0].parent!!.boundsInRoot
        val start = fromTile.topLeft.let { it.copy(it.x + handle, it.y + handle) }
        val end = start.copy(x = start.x + texts(a, to)[0].parent!!.boundsInRoot.right - fromTile.right + past)
        idle(60) // the badges' and tiles' animations settle
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, y: Float) {
            root.view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
            idle(1)
        }
        send(MotionEvent.ACTION_DOWN, start.x, start.y)
        for (step in 1..40) send(MotionEvent.ACTION_MOVE, start.x + (end.x - start.x) * step / 40, start.y)
        send(MotionEvent.ACTION_UP, end.x, end.y)
        idle()
    }

    @Test fun favouritesMarkedAndReorderedAreSavedInThatOrderOnBack() {
        AppMain.startBox()
        AppPreferences.instance.isIntro = true
        AppPreferences.instance.segment = ChannelDelivery.Dvbc
        val main = launch("tiles")
        // The Favourites tab is empty: its hint opens the edit screen.
        clickText(str(R.string.barlabel_favorites))
        clickText(str(R.string.action_addfavorites))
        val edit = Robolectric.buildActivity(EditFavoritesScreenActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        // Tapping a TV or radio tile marks it, tapping it again (the radio tile, below the favourites) unmarks it.
        for (name in listOf("Das Erste HD", "ZDF HD", "arte HD", "Deutschlandfunk", "Deutschlandfunk")) clickText(name)
        drag(edit, "Das Erste HD", "arte HD")
        edit.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(listOf("ZDF HD", "arte HD", "Das Erste HD"), AppPreferences.instance.favoriteChannels.map { it.getName() })
        assertEquals(listOf("ZDF HD", "arte HD", "Das Erste HD"), TvData.instance.favoriteChannels.map { it.getName() })
        val tiles = (main as MainActivity).currentFragment as TilesScreenFragment
        assertEquals(listOf("ZDF HD", "arte HD", "Das Erste HD"), ViewModelProvider(tiles)[TilesViewModel::class.java].getFavoriteChannels().map { it.getName() })
    }

    @Test fun movesToTheEndsOnlyOverFavouritesAndTheSavedListReadsBackInOrder() {
        val vm = EditFavoritesViewModel().apply { favorites.clear() }
        listOf(ChannelItem("A", ChannelType.TVHD, 0), ChannelItem("B", ChannelType.TVSD, 1), ChannelItem("C", ChannelType.RADIO, 0))
            .forEach(vm::toggleFavorite)
        fun at(i: Int) = ItemPosition(i, vm.favorites[i].key)
        fun names() = vm.favorites.map { it.name }
        vm.moveFavorite(at(0), at(2))
        assertEquals(listOf("B", "C", "A"), names())
        vm.moveFavorite(at(2), at(0))
        assertEquals(listOf("A", "B", "C"), names())
        // A drag never lands on a header or a TV/radio tile.
        assertEquals(listOf(true, false, false), listOf(at(1), ItemPosition(3, "TV Header"), ItemPosition(4, "RD0")).map(vm::isFavoriteItem))
        vm.moveFavorite(at(0), at(2))
        vm.saveFavorites()
        val saved = AppPreferences.instance.favoriteChannels
        assertEquals(listOf("B", "C", "A"), saved.map { it.getName() })
        assertEquals(listOf(ChannelType.TVSD, ChannelType.RADIO, ChannelType.TVHD), saved.map { it.getChannelType() })
        assertEquals(listOf(true, true, true), saved.map { it.isFavorite() })
        // No favourites are stored as an empty string, which reads back as an empty list.
        vm.favorites.clear()
        vm.saveFavorites()
        assertEquals("", AppPreferences.instance.getString("favoriteChannels", "x"))
        assertEquals(0, AppPreferences.instance.favoriteChannels.size)
    }

    private fun str(id: Int) = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>().getString(id)
}
