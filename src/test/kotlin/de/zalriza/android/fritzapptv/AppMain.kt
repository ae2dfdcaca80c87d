package de.zalriza.android.fritzapptv

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ConfigurationInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import box.standin.BoxServer
import de.zalriza.android.fritzapptv.main.MainActivity
import hls.standin.HlsCodecs
import hls.standin.HlsHost
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The app's start here: `mvn test-compile exec:exec@run`. Starts the box stand-in and the TV app's
 * web host stand-in on 127.0.0.1, points the app at them, boots the app in Robolectric and starts the
 * manifest's LAUNCHER activity.
 */
object AppMain {
    @JvmStatic fun main(args: Array<String>) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        startBox()
        startAppHost()
        val result = JUnitCore.runClasses(AppLauncher::class.java)
        result.failures.forEach { println(it.trace) }
        BoxServer.stop()
        HlsHost.stop()
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    /** The box answers on its usual ports of 127.0.0.1; SSDP goes to its port there. */
    fun startBox() {
        val box = BoxServer.start(File("stubs/host/box/channels.txt").toPath(), listOf("admin:admin:default"), 49000, 80, 0)
        System.setProperty("tv.ssdp.address", "127.0.0.1:${box.ssdpPort()}")
    }

    /** The TV app's web host (Online TV list and streams) answers on a free port; the setting tv.app.host points there. */
    fun startAppHost() {
        val host = HlsHost.start(File("stubs/host/hls/channels.txt").toPath(), 0)
        System.setProperty(TvData.APP_HOST_PROPERTY, "127.0.0.1:${host.port()}")
    }
}

/** What a device gives the app: an active Wi-Fi network, OpenGL ES 2.0 and an AAC decoder. */
fun giveDeviceState(context: Context) {
    HlsCodecs.register()
    val am = context.getSystemService(ActivityManager::class.java)!!
    shadowOf(am).setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
    val cm = context.getSystemService(ConnectivityManager::class.java)!!
    val wifi = ShadowNetworkCapabilities.newInstance()
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    val network = cm.activeNetwork!!
    shadowOf(cm).setNetworkCapabilities(network, wifi)
    shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(network, wifi) }
}

/** The activities [launch] started, newest last; [endLaunched] ends them. */
val launched = mutableListOf<ActivityController<out Activity>>()

/** Destroys what [launch] started, so no screen's work runs on into the next test. */
fun endLaunched() {
    val controllers = launched.reversed()
    launched.clear()
    // MainActivity.onDestroy's unregisterReceiver is refused under Robolectric ("Receiver not
    // registered", not looked into yet); the others are ended all the same, from whatever state a
    // test left them in (a step they are past is refused).
    controllers.forEach { if (!it.get().isDestroyed) { runCatching { it.pause() }; runCatching { it.stop() }; runCatching { it.destroy() } } }
    // Robolectric drops what the main looper still holds at a test's end; a dispatch of Compose's
    // UI dispatcher (a static of the main thread) dropped so waits for ever, and no composition
    // of a later test in this JVM recomposes or runs its effects.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Starts the launcher activity, follows a started activity (the onboarding), pictures the screen. */
fun launch(name: String): Activity {
    val ctx = ApplicationProvider.getApplicationContext<Context>()
    giveDeviceState(ctx)
    shadowOf(Looper.getMainLooper()).idle() // the app knows the network before its start
    val intent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!
    val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    var activity: Activity = Robolectric.buildActivity(cls, intent).setup().also { launched += it }.get()
    repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
    shadowOf(activity).nextStartedActivity?.let { next ->
        val nextCls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
        activity = Robolectric.buildActivity(nextCls, next).setup().also { launched += it }.get()
        shadowOf(Looper.getMainLooper()).idle()
    }
    val screen = (activity as? MainActivity)?.currentFragment?.javaClass?.simpleName ?: activity.javaClass.simpleName
    val v = activity.window.decorView
    val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888); v.draw(Canvas(bmp))
    val out = File("target/screens/$name-$screen.png"); out.parentFile.mkdirs()
    out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("screen: $screen ($out)")
    return activity
}

/**
 * Runs the main looper, moving its clock [step] at a time (zero: only what is due now), and lets
 * background work go on until the condition holds ([seconds] at most).
 */
fun waitFor(what: String, seconds: Int = 10, step: Duration = Duration.ofMillis(50), condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idleFor(step)
        Thread.sleep(20)
    }
}

/** The Compose roots of every window (screens, dialogs, menus, views within). */
private fun composeRoots(): List<ViewRootForTest> {
    val global = Class.forName("android.view.WindowManagerGlobal")
    val views = global.getDeclaredField("mViews").apply { isAccessible = true }
        .get(global.getMethod("getInstance").invoke(null)) as List<*>
    fun roots(v: View): List<ViewRootForTest> = listOfNotNull(v as? ViewRootForTest) +
        (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } }.orEmpty()
    return views.filterIsInstance<View>().flatMap { roots(it) }
}

/** The Compose nodes of every window, merged as a user sees them. */
fun composeNodes(): List<SemanticsNode> = composeRoots().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }

private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
    listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) + config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

private fun SemanticsNode.shows(text: String) = texts().any { it.equals(text, ignoreCase = true) }

/** Whether a node shows the text or is described by it (case aside: dialog buttons show theirs in capitals). */
fun shows(text: String) = composeNodes().any { it.shows(text) }

/** Taps the node showing the text (in the topmost window that has one) and lets the app settle. */
fun clickText(text: String) {
    runCatching { waitFor("'$text'") { shows(text) } }
        .onFailure { throw IllegalStateException("no '$text' among ${composeNodes().flatMap { it.texts() }}", it) }
    val node = composeNodes().last { it.shows(text) && SemanticsActions.OnClick in it.config }
    node.config[SemanticsActions.OnClick].action!!.invoke()
    repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
}

/** Touches the middle of the node showing the text, for what reacts to touch alone (the tiles). */
fun tapText(text: String) {
    waitFor("'$text'") { shows(text) }
    val (root, node) = composeRoots().flatMap { r -> r.semanticsOwner.getAllSemanticsNodes(true).map { r to it } }.last { it.second.shows(text) }
    val at = node.boundsInRoot.center
    val down = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        root.view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at.x, at.y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
}

/** Types the text into the text field on screen, replacing what it holds. */
fun enterText(text: String) {
    val node = composeNodes().last { SemanticsActions.SetText in it.config }
    node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    /** With TV_ONBOARDED=1 the run starts as an install that was onboarded and chose DVB-C before. */
    @Test fun start() {
        if (System.getenv("TV_ONBOARDED") == "1") {
            AppPreferences.instance.isIntro = true
            AppPreferences.instance.segment = de.zalriza.android.fritzapptv.tiles.ChannelDelivery.Dvbc
        }
        launch("start")
    }
}
