/*
 * Drives the settings screens in Robolectric, both the newer SettingsNav3Activity and the older
 * fragments inside MainActivity, and checks that taps land in shared singletons: TvData,
 * AppPreferences, ThemePreferences, the analytics holder and AppCompat's process-wide night mode.
 * These singletons outlive a test, so each test sets the preferences it depends on before opening
 * a screen. Tests that need a box call AppMain.startBox() first. The before and after hooks clear
 * leftovers of earlier tests: stale activities, the running server and a changed night mode.
 */
package de.zalriza.android.fritzapptv

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.widget.CompoundButton
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.findNavController
import androidx.test.core.app.ApplicationProvider
import app.analytics.AnalyticsServiceHolder
import app.theme2.ThemeModeApplier
import app.theme2.ThemePreferences
import box.standin.BoxServer
import de.zalriza.android.fritzapptv.main.MainActivity
import de.zalriza.android.fritzapptv.model.TvUpnpDevice
import de.zalriza.android.fritzapptv.settings.SettingsScreenFragment
import de.zalriza.android.fritzapptv.settingsnav3.SettingsNav3Activity
import de.zalriza.android.fritzapptv.tiles.ChannelDelivery
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Settings: receivers, the box page, dark mode and the switches, against the box stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    /**
     * Application context; str() resolves string resources against it, so expected texts follow
     * the test's locale and qualifiers.
     */
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private fun str(id: Int) = ctx.getString(id)
    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist
     * when the test taps; every call builds a new activity.
     */
    private fun open() = Robolectric.buildActivity(SettingsNav3Activity::class.java).setup().get()

    /** Activities of earlier tests stay in AppCompat's static list, which a theme change would recreate. */
    @Before fun forgetEarlierActivities() {
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
            .get(null) as MutableCollection<*>).clear()
    }

    /**
     * Runs after every test, so the next one finds the server's ports free.
     */
    @After fun end() {
        BoxServer.stop()
        // setDefaultNightMode is static in AppCompat, so a dark mode chosen in one test would
        // otherwise carry into the next.
        ThemeModeApplier.setSystemDefault()
    }

    @Test fun theSearchFindsTheBoxWhichTheReceiverListOffersBesideUsedBoxesNotFound() {
        AppMain.startBox()
        // This entry is expected later as a used box that is not found, set apart from the box the
        // search finds at 127.0.0.1.
        AppPreferences.instance.usedDevices = listOf(TvUpnpDevice(name = "Old box", host = "127.0.0.9"))
        open()
        clickText(str(R.string.button_retry))
        waitFor("the found box") { TvData.instance.dvbcTvDevice?.host == "127.0.0.1" }
        clickText(str(R.string.button_select_tvreceiver))
        waitFor("the used box as unavailable") { shows("Old box") }
        clickText("127.0.0.1")
        assertEquals("127.0.0.1", TvData.instance.dvbcAddress)
        // The older entry keeps its place and the chosen box is added after it, so the list holds
        // both, newest last.
        assertEquals(listOf("127.0.0.9", "127.0.0.1"), AppPreferences.instance.usedDevices.map { it.host })
        waitFor("the settings again") { shows(str(R.string.button_select_tvreceiver)) }
    }

    @Test fun anAddressWithoutABoxSelectsNoneTheBoxAddressSelectsTheBoxWhosePageOpensAfterConfirming() {
        AppMain.startBox()
        val activity = open()
        clickText(str(R.string.button_add_receiver))
        enterText("127.0.0.2")
        clickText(str(R.string.ok))
        waitFor("the address") { TvData.instance.dvbcAddress == "127.0.0.2" }
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }
        assertNull(TvData.instance.dvbcTvDevice)

        clickText(str(R.string.button_add_receiver))
        enterText("127.0.0.1")
        clickText(str(R.string.ok))
        waitFor("the box") { TvData.instance.dvbcTvDevice?.host == "127.0.0.1" }
        clickText("127.0.0.1")
        clickText(str(R.string.ok))
        // Confirming the dialog starts an activity whose data is the box's address as an http URL.
        assertEquals("http://127.0.0.1", shadowOf(activity.application).nextStartedActivity.dataString)
    }

    @Test fun theDarkModeChoiceSwitchesTheTheme() {
        open()
        clickText(str(R.string.title_darkmode_settings))
        clickText(str(R.string.short_darkmode_settings_force_dark_mode))
        // Both the live night mode and the stored choice must change; the stored one is what a
        // later start reads.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(ThemePreferences.ThemeMode.FORCE_DARK_MODE, ThemePreferences.getThemeMode(ctx))
    }

    /** PiP (off in the system: its dialog leads to the system settings), background, deinterlace, counter, decoder. */
    @Test fun eachSwitchWritesThePreferenceItsReaderReads() {
        // The device offers picture-in-picture, but the app op is denied for this app, which is
        // the case where the switch shows the system-settings dialog.
        shadowOf(ctx.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        shadowOf(ctx.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), ctx.packageName, AppOpsManager.MODE_ERRORED)
        val prefs = AppPreferences.instance
        // Starts from off, so the expected end state is known whatever an earlier test left.
        prefs.isPictureInPicture = false
        val activity = open()
        clickText(str(R.string.title_picture_in_picture))
        clickText(str(R.string.button_systemsettings))
        assertEquals(Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // One tap on each remaining switch; the awaited values below are what these taps must
        // leave in the preferences.
        listOf(R.string.label_background_operation, R.string.label_deinterlace, R.string.label_counter, R.string.label_hardware_decoder)
            .forEach { clickText(str(it)) }
        waitFor("the preferences") {
            prefs.isPictureInPicture && !prefs.isBackgroundMode && prefs.isUseDeinterlace && prefs.isShowCounterFrame && !prefs.isHwDecoderEnabled
        }
    }

    @Test fun theOlderPrivacyScreenConfirmsTheOptOutAlone() {
        AppMain.startBox()
        AppPreferences.instance.isIntro = true
        // Opting in before the screen opens makes the first tap an opt-out.
        AnalyticsServiceHolder.instance.optIn(ctx)
        val activity = launch("privacy") as MainActivity
        activity.findNavController(R.id.main_nav_host).navigate(R.id.privacy) // as its About screen does
        waitFor("the switch") { activity.findViewById<CompoundButton>(R.id.analyticsSwitch) != null }
        val switch = activity.findViewById<CompoundButton>(R.id.analyticsSwitch)!!
        switch.performClick() // checked: opted out
        assertFalse(AnalyticsServiceHolder.instance.isEnabled())
        assertEquals(str(R.string.message_analytics_disabled), ShadowToast.getTextOfLatestToast())
        // Reset clears the toast count, so the zero below shows that opting in again shows no
        // toast.
        ShadowToast.reset()
        switch.performClick()
        assertTrue(AnalyticsServiceHolder.instance.isEnabled())
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test fun theOlderSettingsScreenShowsTheBoxAndItsThemeChooserSwitchesTheTheme() {
        AppMain.startBox()
        AppPreferences.instance.isIntro = true
        // DVB-C is the chosen segment, the case in which the box card is expected to show the
        // box's IP address.
        AppPreferences.instance.segment = ChannelDelivery.Dvbc
        val activity = launch("settings") as MainActivity
        activity.findNavController(R.id.main_nav_host).navigate(R.id.settings)
        waitFor("the old settings") { activity.currentFragment is SettingsScreenFragment }
        // Its box card names the box's address.
        waitFor("the box card") { shows(str(R.string.label_ip_address)) && shows("127.0.0.1") }
        clickText(str(R.string.title_darkmode_settings))
        waitFor("the chooser") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The radio button applies the mode at once: the checks follow without any OK press.
        ShadowDialog.getLatestDialog().findViewById<RadioButton>(R.id.forceDarkModeButton)!!.performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(ThemePreferences.ThemeMode.FORCE_DARK_MODE, ThemePreferences.getThemeMode(ctx))
    }
}
